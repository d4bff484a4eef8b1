/*
 * Shows a topic title and a list of FAQ entries, both fed by LiveData from the shared
 * mainViewModel. onCreateView inflates its own binding. onViewCreated attaches the adapter and
 * then registers both observers on viewLifecycleOwner, so updates stop when the view is destroyed,
 * and onDestroyView drops the binding. The title follows the topic at mainViewModel.selectedIndex,
 * while the list is whatever the DAO's getAll query emits.
 */
package com.valdavio.pay.merchantapp.view.support

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.layout.binding.FaqContentBinding
import app.view.adapter.FaqContentAdapter
import com.valdavio.pay.merchantapp.model.FAQ
import com.valdavio.pay.merchantapp.model.FAQTopic
import com.valdavio.pay.merchantapp.view.main.SupportFragment

/**
 * Fragment meant to display contents of help articles. Contents to be presented will be displayed
 * in a [RecyclerView]. Each entry shall be an instance of [FAQ]. The title of the selected
 * [FAQTopic] is shown above the list.
 */
class FAQContentFragment : SupportFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every !! below assumes it runs only while
     * the view exists.
     */
    private var contentBinding: FaqContentBinding? = null

    /**
     * Lazy, so context and parent fragment are first read from onViewCreated;
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val faqAdapter by lazy {
        FaqContentAdapter(context = requireContext(),
            navController = requireParentFragment().findNavController(),
            mainViewModel)
    }

    private val faqListObserver by lazy {
        FaqListObserver()
    }

    private val topicTitleObserver by lazy {
        TopicTitleObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        contentBinding = FaqContentBinding.inflate(inflater, container, false)
        return contentBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the view hierarchy be collected while the fragment instance stays on the back
        // stack.
        contentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        observeData()
    }

    override fun setupRecyclerView() {
        contentBinding!!.includedRV.recyclerSecondary.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = faqAdapter
        }
    }

    override fun observeData() {
        // selectedIndex is read once here, so a later change to it only takes effect when the view
        // is recreated.
        mainViewModel.reportUseCase.topicAt(mainViewModel.selectedIndex).observe(viewLifecycleOwner, topicTitleObserver)
        mainViewModel.reportUseCase.preferences.database.faqDao().getAll().observe(viewLifecycleOwner, faqListObserver)
    }

    private inner class TopicTitleObserver : Observer<FAQTopic> {
        override fun onChanged(topic: FAQTopic?) {
            // A null topic leaves the title blank.
            contentBinding!!.titleTV.text = topic?.topicTitle
        }
    }

    private inner class FaqListObserver : Observer<List<FAQ>> {
        override fun onChanged(faqs: List<FAQ>?) {
            Log.d("faqs", faqs.toString())
            faqAdapter.submitList(faqs)
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
