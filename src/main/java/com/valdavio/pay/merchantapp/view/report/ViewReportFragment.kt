/*
 * Shows a generated transaction report, reusing the type-selection layout. The title shows listing
 * or summary, the spinner offers the export_to_arr choices, and the search button becomes the
 * export button. bindWebView hands the layout's content web view to the base class. Clicks must
 * pass a permission check before reaching ReportBaseFragment's onClick. exportReport maps the
 * summary flag and spinner position to an export key, and onChanged turns known error messages
 * into a snackbar with a retry action.
 */
package com.valdavio.pay.merchantapp.view.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.layout.binding.ReportTypeSelectionBinding
import report.filter.ReportBaseFragment
import app.merchant.mobile.core.ui.report.ReportRetryListener
import com.valdavio.pay.merchantapp.R

open class ViewReportFragment : ReportBaseFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    protected var binding: ReportTypeSelectionBinding? = null
    private val exportAdapter: ArrayAdapter<String> by lazy {
        ArrayAdapter(
            requireContext(),
            R.layout.spinner_item_text_view,
            R.id.spinnerTV,
            resources.getStringArray(R.array.export_to_arr)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ReportTypeSelectionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated, so the base class already sees the anchor during its own
        // setup.
        snackbarAnchorView = binding!!.contentLayout
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        binding!!.apply {
            reportTypeTitleTV.text = if (reportViewModel.isTransactionSummary) {
                resources.getString(R.string.transaction_summary_header)
            } else resources.getString(R.string.transaction_listing_header)
            reportTypeSpinner.adapter = exportAdapter
            searchButton.apply {
                text = resources.getString(R.string.export)
                setOnClickListener(this@ViewReportFragment)
            }
        }
    }

    override fun onSetupComplete() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun bindWebView() {
        // Throws NullPointerException if the layout has no content include or no web view in it.
        webView = binding!!.content?.webView!!
    }

    override fun exportReport() {
        binding!!.apply {
            // Keys form a two-by-two table: summary at position 1 gives
            // "excel_transaction_summary". Any position other than 0 picks the excel key.
            if (reportViewModel.isTransactionSummary) {
                reportViewModel.exportReport(
                    when(reportTypeSpinner.selectedItemPosition) {
                        0 -> "pdf_transaction_summary"
                        else -> "excel_transaction_summary"
                    }
                )
            } else {
                reportViewModel.exportReport(
                    when(reportTypeSpinner.selectedItemPosition) {
                        0 -> "pdf_transaction_listing"
                        else -> "excel_transaction_listing"
                    }
                )
            }
        }
    }

    override fun onChanged(t: String?) {
        t?.let {
            when(it) {
                "Connection Timeout. Please try again.",
                "Internet connection is required.",
                "Unable to fetch transaction report.",
                "Export failed." -> {
                    buildSnackbar().apply {
                        // If a snackbar is already shown or queued, this message is dropped and
                        // the error is not cleared.
                        if (!isShownOrQueued) {
                            setAction(resources.getString(R.string.retry_action), ReportRetryListener(it, this@ViewReportFragment))
                            setText(it)
                            show()
                            reportViewModel.apply {
                                clearError()
                                reset()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Summary and listing exports are checked against separate permissions; a null matrix or
        // flag shows the message dialog.
        when {
            // The two conditions are complements, so exactly one branch runs, and every click goes
            // through this check whatever view sent it.
            reportViewModel.isTransactionSummary -> {
                when (mainViewModel.getPermissionMatrix()?.canExportTransactionSummaryReport == true) {
                    true -> super.onClick(v)
                    false -> showMessageDialog()
                }
            }
            !reportViewModel.isTransactionSummary -> {
                when (mainViewModel.getPermissionMatrix()?.canExportTransactionReportList == true) {
                    true -> super.onClick(v)
                    false -> showMessageDialog()
                }
            }
        }
    }

}
