/*
 * Backs the report filter screen, which shows brands, outlets and a date range. Brand and outlet
 * LiveData feed observers that fill the filter binding, and date LiveData feed observers given
 * this fragment. The header follows the isTransactionSummary flag set on the type-selection
 * screen. The confirm button resets the view model's filters and navigates through the parent
 * fragment's controller to the report view.
 */
package com.valdavio.pay.merchantapp.view.report

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.merchant.mobile.core.ui.dialog.ReportDatePickerFragment
import app.merchant.mobile.core.ui.dialog.ReportFromDatePickerFragment
import report.filter.BaseFilterFragment
import app.merchant.mobile.core.ui.report.BrandObserver
import app.merchant.mobile.core.ui.report.FromDateObserver
import app.merchant.mobile.core.ui.report.OutletObserver
import app.merchant.mobile.core.ui.report.ToDateObserver
import com.valdavio.pay.merchantapp.R

open class ReportFilterFragment : BaseFilterFragment() {

    protected val datePickerTag = "report_date_picker"

    override fun onClick(v: View?) {
        // A non-confirm click adds a picker only when nothing under datePickerTag is attached, and
        // fromDateCV picks the from-date variant.
        if (v?.id != R.id.confirmFilterButton) {
            val fragment = childFragmentManager.findFragmentByTag(datePickerTag)
            val transaction = childFragmentManager.beginTransaction()
            if (fragment == null || !fragment.isAdded) {
                when (v?.id) {
                    R.id.fromDateCV -> transaction.add(ReportFromDatePickerFragment(), datePickerTag)
                    else -> transaction.add(ReportDatePickerFragment(), datePickerTag)
                }
                transaction.commit()
            }
        } else {
            reportViewModel.resetFilters()
            // requireParentFragment() throws IllegalStateException when there is no parent, so
            // this fragment must be hosted as a child whose parent's NavController holds this
            // action.
            requireParentFragment().findNavController().navigate(R.id.action_reportFilterFragment_to_viewReportFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterBinding!!.textThree.text = if (reportViewModel.isTransactionSummary) {
            resources.getString(R.string.transaction_summary_header)
        } else {
            resources.getString(R.string.transaction_listing_header)
        }
        filterBinding!!.buttonAction.text = resources.getString(R.string.view_report)
        with(reportViewModel) {
            val parentBinding = filterBinding!!
            brands.observe(viewLifecycleOwner, BrandObserver(parentBinding))
            outlets.observe(viewLifecycleOwner, OutletObserver(parentBinding))
            fromDate.observe(viewLifecycleOwner, FromDateObserver(this@ReportFilterFragment))
            toDate.observe(viewLifecycleOwner, ToDateObserver(this@ReportFilterFragment))
        }
        filterBinding!!.cardOne.setOnClickListener(this)
        filterBinding!!.cardTwo.setOnClickListener(this)
    }

}
