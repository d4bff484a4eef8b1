/*
 * Shows a support FAQ list. It binds the layout's views by hand into a SupportBinding and fills a
 * RecyclerView from the product table's LiveData through FaqMenuAdapter. onViewCreated starts a
 * support fetch on mainViewModel and points swipe-to-refresh at that same fetch. Status strings
 * passed to onChanged then drive the refresh spinner and the snackbars. The binding exists only
 * between onCreateView and onDestroyView, and every supportBinding!! use must run inside that
 * window.
 */
package com.valdavio.pay.merchantapp.view.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.layout.binding.SupportBinding
import app.layout.binding.RecyclerPairBinding
import app.view.adapter.FaqMenuAdapter
import app.merchant.shared.core.ui.listener.RetryClickListener

import com.google.android.material.snackbar.Snackbar
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.FAQProduct

open class SupportFragment: MainFragment() {

    /**
     * Nullable so onDestroyView can drop it; any supportBinding!! reached after that throws.
     */
    var supportBinding: SupportBinding? = null
    /**
     * Built on first access, which is setupRecyclerView; requireParentFragment throws if this
     * fragment is not hosted inside another fragment.
     */
    val adapter by lazy {
        FaqMenuAdapter(this, requireParentFragment().findNavController(), mainViewModel)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.support_fragment, container, false)
        val contentLayout = view as CoordinatorLayout
        // Binds the layout's views by hand; the last id looked up names the missing view
        var missingId = R.id.guideline43
        val guideline43 = view.findViewById<Guideline>(R.id.guideline43)
        if (guideline43 != null) {
            missingId = R.id.guideline44
            val guideline44 = view.findViewById<Guideline>(R.id.guideline44)
            if (guideline44 != null) {
                missingId = R.id.includedRV
                val includedView = view.findViewById<View>(R.id.includedRV)
                if (includedView != null) {
                    // The cast assumes the included view's root is a RecyclerView, and the same
                    // view fills both RecyclerPairBinding slots.
                    val recyclerView = includedView as RecyclerView
                    val includedRV = RecyclerPairBinding(recyclerView, recyclerView)
                    missingId = R.id.swipeRefresh
                    val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                    if (swipeRefresh != null) {
                        supportBinding = SupportBinding(
                            contentLayout,
                            contentLayout,
                            guideline43,
                            guideline44,
                            includedRV,
                            swipeRefresh
                        )
                        return contentLayout
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, a layout without swipeRefresh
        // reports that id here.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view tree is not held by the fragment.
        supportBinding = null;
    }

    /**
     * The swipe gesture reruns the same fetch as the first load.
     */
    override fun onRefresh() {
        mainViewModel.fetchSupport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView has set supportBinding, so the !! uses below succeed.
        mainViewModel.fetchSupport()
        observeApiMessages()
        snackbarAnchorView = supportBinding!!.contentCoordinatorLayout
        // Works because this fragment supplies onRefresh as the refresh listener.
        supportBinding!!.swipeRefresh.setOnRefreshListener(this)
        setupRecyclerView()
        observeData()
    }

    open fun setupRecyclerView() {
        supportBinding!!.includedRV.recyclerSecondary.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )
        supportBinding!!.includedRV.recyclerSecondary.adapter = adapter
    }

    open fun observeData() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; the single lazy
        // observer is reused if the view is recreated.
        mainViewModel.repository.preferences.database.productDao().getAll().observe(viewLifecycleOwner,observer)
    }

    /**
     * "Fetching support" only disables the swipe gesture. Any other value, null included, stops
     * the spinner, and the two network error strings also show a snackbar.
     */
    override fun onChanged(result: String?) {
        Log.d("support frg", result.toString())
        when(result){
            "Fetching support" -> supportBinding!!.swipeRefresh.setEnabled(false)
            else -> {
                supportBinding!!.swipeRefresh.setRefreshing(false)
                when(result) {
                    "Connection Timeout. Please try again.", "Internet connection is required." -> {
                            val snackbar =
                                Snackbar.make(snackbarAnchorView, result, Snackbar.LENGTH_SHORT)
                            // Only the timeout gets a retry action; the no-internet message is
                            // shown without one.
                            if(result == "Connection Timeout. Please try again."){
                                snackbar.setAction(
                                    this.resources.getString(R.string.retry_action),
                                    RetryClickListener(this)
                                )
                            }
                            snackbar.show()
                        }
                }

            }
        }
        // Re-enables swipe once any other status arrives; for example, "Fetching support" gives
        // false and a finished result gives true.
        supportBinding!!.swipeRefresh.setEnabled(result != "Fetching support")
    }
    /**
     * One instance per fragment, so observeData registers the same object each time.
     */
    val observer by lazy { ListObserver() }

    inner class ListObserver: Observer<List<FAQProduct>?> {
        override fun onChanged(newList: List<FAQProduct>?) {
            // A null value is submitted as null.
            adapter.submitList(newList)
        }
    }

}
