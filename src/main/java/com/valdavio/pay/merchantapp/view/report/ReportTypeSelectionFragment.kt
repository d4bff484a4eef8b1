/*
 * Lets the user pick a report type from a spinner backed by the transaction_type array. On search
 * it records the choice in the report view model and opens the report filter if the permission
 * matrix allows it. Position 0 counts as the listing and position 1 as the summary.
 * ReportFilterFragment and ViewReportFragment read isTransactionSummary to choose their headers
 * and export keys. The binding exists only between onCreateView and onDestroyView.
 */
package com.valdavio.pay.merchantapp.view.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.navigation.fragment.findNavController
import app.layout.binding.ReportTypeSelectionBinding
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainFragment

class ReportTypeSelectionFragment : MainFragment(), View.OnClickListener {

    private var binding: ReportTypeSelectionBinding? = null
    /**
     * Lazy, so resources are first read when onViewCreated builds the adapter, while the fragment
     * is attached.
     */
    private val transactionTypes: Array<String> by lazy { resources.getStringArray(R.array.transaction_type) }
    private val typeAdapter: ArrayAdapter<String> by lazy {
        ArrayAdapter(
            requireContext(),
            R.layout.spinner_item_text_view,
            R.id.spinnerTV,
            transactionTypes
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
        binding!!.apply {
            searchButton.setOnClickListener(this@ReportTypeSelectionFragment)
            reportTypeSpinner.adapter = typeAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onClick(v: View?) {
        binding!!.apply {
            when (v!!.id) {
                R.id.search_button -> {
                    // Any position other than 0 sets the summary flag, so position 1 gives true.
                    // It is set before the permission check and stays changed even when the dialog
                    // is shown.
                    reportViewModel.isTransactionSummary = reportTypeSpinner.selectedItemPosition != 0
                    // A position beyond 1 matches no branch, so search then only updates the flag.
                    when (reportTypeSpinner.selectedItemPosition) {
                        0 -> {
                            // A matrix not loaded, or a null flag, shows the message dialog.
                            if (mainViewModel.getPermissionMatrix()?.canViewTransactionReportList == true) {
                                requireParentFragment().findNavController()
                                    .navigate(R.id.action_reportTypeSelectionFragment_to_reportFilterFragment)
                            } else {
                                showMessageDialog()
                            }
                        }
                        1 -> {
                            if (mainViewModel.getPermissionMatrix()?.canViewTransactionSummaryReport == true) {
                                requireParentFragment().findNavController()
                                    .navigate(R.id.action_reportTypeSelectionFragment_to_reportFilterFragment)
                            } else {
                                showMessageDialog()
                            }
                        }
                    }
                }
            }
        }
    }

}
