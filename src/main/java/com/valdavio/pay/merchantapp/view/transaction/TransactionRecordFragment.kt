/*
 * Shows transactionViewModel.transactions through TransactionAdapter and toggles the empty-list
 * footer on each update. The type filter is set to SALE once per fragment instance, before any
 * view exists. inflateList, shared with the search result screen, builds ListContainerBinding by
 * hand from the list layout.
 */
package com.valdavio.pay.merchantapp.view.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.layout.binding.ListContainerBinding
import app.layout.binding.RecyclerPairBinding
import app.view.adapter.TransactionAdapter
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainFragment

/**
 * The merchant's transactions, newest first, a page at a time; reloaded when opened and by the
 * toolbar refresh.
 */
class TransactionRecordFragment : MainFragment() {
    private var binding: ListContainerBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, not onViewCreated, so returning to this fragment from the back stack
        // recreates only the view and does not reset the filter.
        transactionViewModel.filterByType("SALE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateList(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new adapter for each view. It gets this fragment, the nav controller and both view
        // models, which TransactionClickListener reads from it.
        val adapter = TransactionAdapter(this, findNavController(), mainViewModel, transactionViewModel)
        binding!!.listHolder.recyclerPrimary.adapter = adapter
        transactionViewModel.transactions.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            binding!!.textFooter.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

/** Binds transaction_list_fragment, the layout of both transaction lists. */
internal fun inflateList(inflater: LayoutInflater, container: ViewGroup?): ListContainerBinding {
    val view = inflater.inflate(R.layout.transaction_list_fragment, container, false) as CoordinatorLayout
    val list = view.findViewById<RecyclerView>(R.id.transactionRV)
    // A default LinearLayoutManager gives a plain vertical list.
    list.layoutManager = LinearLayoutManager(inflater.context)
    // The RecyclerView fills both slots of RecyclerPairBinding, and the root fills two slots of
    // ListContainerBinding.
    return ListContainerBinding(view, view, RecyclerPairBinding(list, list), view.findViewById(R.id.emptyListTV))
}
