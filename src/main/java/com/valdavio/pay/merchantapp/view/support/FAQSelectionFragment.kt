/*
 * Lists FAQ topics to choose from, drawing on the view and supportBinding held by SupportFragment
 * instead of inflating its own. onViewCreated puts the adapter into that binding's recycler, then
 * observes the DAO's getTopics LiveData on the view lifecycle and pushes each emitted list to the
 * adapter. The adapter is given the parent fragment's nav controller and the shared mainViewModel.
 */
package com.valdavio.pay.merchantapp.view.support

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.adapter.FaqSelectionAdapter
import com.valdavio.pay.merchantapp.model.FAQTopic
import com.valdavio.pay.merchantapp.view.main.SupportFragment

/**
 * Fragment meant to display in-app article selection choices. Contents to be presented will be
 * displayed in a [RecyclerView]. Each entry shall be an instance of [FAQTopic].
 */
class FAQSelectionFragment : SupportFragment() {

    /**
     * First built in onViewCreated, once context and parent fragment are available;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val selectionAdapter by lazy {
        FaqSelectionAdapter(context = requireContext(),
            navController = requireParentFragment().findNavController(),
            mainViewModel)
    }

    private val selectionObserver by lazy {
        SelectionListObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        observeData()
    }

    override fun setupRecyclerView() {
        // supportBinding is never assigned in this class, so it must already be set when
        // onViewCreated runs, or this throws.
        supportBinding!!.includedRV.recyclerSecondary.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = selectionAdapter
        }
    }

    override fun observeData() {
        mainViewModel.reportUseCase.preferences.database.faqDao().getTopics().observe(viewLifecycleOwner, selectionObserver)
    }

    private inner class SelectionListObserver : Observer<List<FAQTopic>> {
        override fun onChanged(items: List<FAQTopic>?) {
            // Each emission replaces the adapter's whole list.
            selectionAdapter.submitList(items)
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
