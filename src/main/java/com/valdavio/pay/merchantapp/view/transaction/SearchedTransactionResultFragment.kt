/*
 * Shows transactionViewModel.searchedTransactions in a paged list and toggles the empty-list
 * footer on each update. The layout comes from inflateList. ResultHolder fills each row from a
 * SearchedTransaction and, on tap, navigates to transactionDetailFragment with the item's id and
 * type. ResultAdapter and ResultHolder are inner classes so they can reach the fragment's view
 * model and nav controller.
 */
package com.valdavio.pay.merchantapp.view.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.layout.binding.ListContainerBinding
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.SearchedTransaction
import com.valdavio.pay.merchantapp.view.main.MainFragment
import java.util.Locale

/**
 * The transactions found by a void or refund search (searchedVoidTransactionResultFragment,
 * searchedRefundTransactionResultFragment); a tap opens one for voiding or refunding.
 */
class SearchedTransactionResultFragment : MainFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. The !! reads below hold only while the
     * view exists.
     */
    private var binding: ListContainerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateList(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ResultAdapter()
        binding!!.listHolder.recyclerPrimary.adapter = adapter
        // Observed with viewLifecycleOwner, so the callback stops with the view and binding is
        // non-null whenever it runs.
        transactionViewModel.searchedTransactions.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // The footer shows only for a list of size zero, such as a search with no match.
            binding!!.textFooter.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    inner class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: SearchedTransaction) {
            val vm = transactionViewModel
            // When formatTimestamp returns null, ?. leaves the text null. Otherwise the text is
            // upper-cased in the device's default locale.
            itemView.findViewById<TextView>(R.id.timestampTV).text = vm.formatTimestamp(item.tEnd)?.uppercase(Locale.getDefault())
            itemView.findViewById<TextView>(R.id.transactionTypeTV).apply {
                // SALE gets turquoise. REFUND, VOID and any other type get magenta.
                setTextColor(ContextCompat.getColor(context, if (item.type == "SALE") R.color.turquoise else R.color.magenta))
                // Any type other than SALE or REFUND, null included, shows the void label.
                setText(
                    when (item.type) {
                        "SALE" -> R.string.sales_placeholder
                        "REFUND" -> R.string.refund_button
                        else -> R.string.void_button
                    }
                )
            }
            // The promo label and its divider share one visibility, and a null hasPromoCode hides
            // both.
            val promo = if (item.hasPromoCode == true) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.promoCodeTV).visibility = promo
            itemView.findViewById<View>(R.id.salePromoDivTV).visibility = promo
            itemView.findViewById<TextView>(R.id.refNoTV).text = "Ref No: ${item.lastSixId}"
            // A null actualAmount shows as the formatted value of 0.0.
            itemView.findViewById<TextView>(R.id.amountTV).text = vm.formatAmount(item.actualAmount?.toDouble() ?: 0.0)
            // is_searched_transaction carries the item's type string, so the detail screen
            // receives SALE, REFUND or whatever type the item has.
            itemView.setOnClickListener {
                findNavController().navigate(
                    R.id.transactionDetailFragment,
                    bundleOf("transaction_id" to item.id, "is_searched_transaction" to item.type)
                )
            }
        }
    }

    inner class ResultAdapter : PagedListAdapter<SearchedTransaction, ResultHolder>(DIFF) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.transaction_vholder, parent, false))

        override fun onBindViewHolder(holder: ResultHolder, position: Int) {
            // A null placeholder is skipped, so the holder keeps whatever it showed before until
            // the item loads and is bound.
            getItem(position)?.let { holder.bind(it) }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SearchedTransaction>() {
            // Results are matched by id, and contents are compared with equals.
            override fun areItemsTheSame(oldItem: SearchedTransaction, newItem: SearchedTransaction) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SearchedTransaction, newItem: SearchedTransaction) = oldItem == newItem
        }
    }
}
