/*
 * Shows the dashboard by reusing ViewStatementFragment. It changes the export permission check,
 * the export key, the toolbar title and the error handling. Known error messages that reach
 * onChanged become a snackbar with a retry action. After that, the view model's error is cleared
 * and its state reset.
 */
package com.valdavio.pay.merchantapp.view.report

import android.os.Bundle
import android.view.View
import app.merchant.mobile.core.ui.report.DashboardRetryListener
import com.valdavio.pay.merchantapp.R

class ViewDashboardFragment : ViewStatementFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /** Export needs the dashboard export permission, which the statement's click handler checks. */
    override fun canExport() = mainViewModel.getPermissionMatrix()?.canExportDashboard == true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        toolbarBinding!!.apply {
            textTitle.text = resources.getString(R.string.dashboard)
            buttonBack.setOnClickListener(this@ViewDashboardFragment)
        }
    }

    override fun exportReport() {
        // Always exports under the "pdf_dashboard" key; this screen offers no format choice.
        reportViewModel.exportReport("pdf_dashboard")
    }

    override fun onChanged(t: String?) {
        t?.let {
            // Only these four exact strings are handled. Any other message, even one worded
            // slightly differently, is ignored.
            when(it) {
                "Connection Timeout. Please try again.",
                "Internet connection is required.",
                "Unable to fetch transaction dashboard",
                "Export failed." -> {
                    buildSnackbar().apply {
                        // Skipped when isShownOrQueued is true, so the error is neither shown nor cleared
                        // then.
                        if (!isShownOrQueued) {
                            setAction(resources.getString(R.string.retry_action), DashboardRetryListener(it, this@ViewDashboardFragment))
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

}
