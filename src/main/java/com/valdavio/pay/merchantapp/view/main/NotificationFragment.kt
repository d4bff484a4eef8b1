/*
 * Shows a swipe-to-refresh, paged list of notifications and reports load status to the user.
 * onCreateView inflates the layout and builds the binding, throwing if a required view is missing.
 * onViewCreated then wires the refresh listener, status messages and the recycler, subscribes to
 * the notification list and requests a refresh. Each emitted PagedList goes to the adapter through
 * PagedListObserver. Status strings arrive in onChanged, which toggles the refresh control and may
 * show a snackbar; both observer paths dereference the binding, so they must only run after
 * onCreateView has succeeded.
 */
package com.valdavio.pay.merchantapp.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.layout.binding.RecyclerPairBinding
import app.layout.binding.RefreshListBinding
import app.view.adapter.NotificationAdapter
import app.merchant.pay.core.view.listener.RetryClickListener
import com.google.android.material.snackbar.Snackbar
import com.valdavio.pay.merchantapp.R

class NotificationFragment : MainFragment() {
    companion object {
        const val DEFAULT_PAGE = 0
    }

    /**
     * Null until onCreateView succeeds; onViewCreated and onChanged use !! on it.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Lazy, so requireParentFragment and the view models are first touched in onViewCreated, when
     * the fragment is attached.
     */
    private val adapter: NotificationAdapter by lazy {
        NotificationAdapter(
            this,
            requireParentFragment().findNavController(),
            mainViewModel,
            transactionViewModel
        )
    }
    /**
     * One observer instance per fragment, reused for each view subscription.
     */
    private val observer by lazy { PagedListObserver() }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.notification_fragment, container, false)
        // Assumes the layout root is a CoordinatorLayout; any other root throws
        // ClassCastException.
        val contentCoordinatorLayout = view as CoordinatorLayout
        // Holds the ID of the first lookup that failed: it starts at includedRView and switches to
        // swipeRefresh once the recycler is found.
        var missingId = R.id.includedRView
        val includedRView = view.findViewById<View>(R.id.includedRView)
        if (includedRView != null) {
            val recyclerView = includedRView as RecyclerView
            // The same RecyclerView fills both slots; onViewCreated configures it through
            // recyclerSecondary.
            val listHolder = RecyclerPairBinding(recyclerView, recyclerView)
            val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            if (swipeRefresh != null) {
                binding = RefreshListBinding(view, contentCoordinatorLayout, listHolder, swipeRefresh)
                return binding!!.root
            }
            missingId = R.id.swipeRefresh
        }
        // For example, a layout without swipeRefresh ends here with that ID's resource name in the
        // message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding!!
        snackbarAnchorView = binding.bodyLayout
        // A pull gesture calls this fragment's onRefresh.
        binding.refreshLayout.setOnRefreshListener(this)
        super.observeApiMessages()
        binding.listHolder.recyclerSecondary.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@NotificationFragment.adapter
        }
        // Bound to viewLifecycleOwner, so the subscription ends when the view is destroyed, not
        // when the fragment is.
        transactionViewModel.getNotifications().observe(
            viewLifecycleOwner,
            observer
        )
        // Requests fresh data each time the view is created, not only when the user pulls.
        onRefresh()
    }

    override fun onRefresh() {
        transactionViewModel.refreshNotifications()
    }

    inner class PagedListObserver : Observer<PagedList<Any>> {
        override fun onChanged(pagedList: PagedList<Any>?) {
            // Each emitted list replaces what the adapter shows.
            adapter.submitList(pagedList)
        }
    }

    /**
     * "Loading.." disables pull-to-refresh. Any other value, null included, stops the spinner.
     * Only the timeout and no-internet messages show a short snackbar at snackbarAnchorView, and
     * only the timeout one gets a Retry action.
     */
    override fun onChanged(status: String?) {
        val binding = this.binding!!
        when (status) {
            "Loading.." -> {
                binding.refreshLayout.isEnabled = false
            }
            else -> {
                binding.refreshLayout.isRefreshing = false
                when (status) {
                    "Connection Timeout. Please try again.", "Internet connection is required." -> {
                        val snackbar: Snackbar =
                            Snackbar.make(snackbarAnchorView, status, Snackbar.LENGTH_SHORT)
                        if (status == "Connection Timeout. Please try again.") {
                            snackbar.setAction(
                                resources.getString(R.string.retry_action),
                                RetryClickListener(this)
                            )
                        }
                        snackbar.show()
                    }
                }
            }
        }
        // Re-enables pulling for every non-loading status, including null; for "Loading.." it sets
        // false again.
        binding.refreshLayout.isEnabled = status != "Loading.."
    }
}
