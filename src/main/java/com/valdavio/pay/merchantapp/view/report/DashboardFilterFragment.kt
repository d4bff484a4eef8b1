/*
 * Drives the dashboard's date filter screen. The two date cards open a date picker as a child
 * fragment. The confirm button starts the dashboard load in the view model's scope and moves on to
 * the dashboard view. Chosen dates come back through the fromDate and toDate LiveData, whose
 * observers observeViewModel registers once the view exists.
 */
package com.valdavio.pay.merchantapp.view.report

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.merchant.mobile.core.ui.dialog.DashboardDatePickerFragment
import app.merchant.mobile.core.ui.dialog.DashboardFromDatePickerFragment
import report.filter.BaseFilterFragment
import app.merchant.mobile.core.ui.report.FromDateObserver
import app.merchant.mobile.core.ui.report.ToDateObserver
import com.valdavio.pay.merchantapp.R
import kotlinx.coroutines.launch

class DashboardFilterFragment : BaseFilterFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val datePickerTag = "dashboard_date_picker"

    override fun onClick(v: View?) {
        // Any click whose id is not the confirm button counts as a date-card click. The tag lookup
        // stops a second picker from being added while one is still attached, for example on a
        // fast double tap.
        if (v?.id != R.id.confirmFilterButton) {
            val fragment = childFragmentManager.findFragmentByTag(datePickerTag)
            val transaction = childFragmentManager.beginTransaction()
            if (fragment == null || !fragment.isAdded) {
                when (v?.id) {
                    // fromDateCV gets the from-date picker; every other id, including cardTwo's,
                    // gets the general picker.
                    R.id.fromDateCV -> transaction.add(DashboardFromDatePickerFragment(), datePickerTag)
                    else -> transaction.add(DashboardDatePickerFragment(), datePickerTag)
                }
                transaction.commit()
            }
        } else {
            reportViewModel.apply {
                // The load is tied to the view model's scope rather than to this fragment's view,
                // and navigation below does not wait for it.
                viewModelScope.launch {
                    loadDashboard()
                }
            }
            findNavController().navigate(R.id.action_dashboardFilterFragment_to_viewDashboardFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterBinding!!.apply {
            textThree.visibility = View.GONE
            buttonAction.text = resources.getString(R.string.view_dashboard)
        }
        observeViewModel()
        filterBinding!!.cardOne.setOnClickListener(this)
        filterBinding!!.cardTwo.setOnClickListener(this)
    }

    fun observeViewModel() {
        reportViewModel.apply {
            fromDate.observe(viewLifecycleOwner, FromDateObserver(this@DashboardFilterFragment))
            toDate.observe(viewLifecycleOwner, ToDateObserver(this@DashboardFilterFragment))
        }
    }

}
