/*
 * Runs the statement report screen on top of the shared report base. It titles the toolbar, routes
 * the action button back to this fragment's click handling, blocks every click except back unless
 * the statement export permission is granted, and exports with the "pdf_statement" kind. Four
 * known error texts become a snackbar with a retry action.
 */
package com.valdavio.pay.merchantapp.view.report

import android.os.Bundle
import android.view.View
import app.layout.binding.ToolbarActionsBinding
import report.filter.ReportBaseFragment
import report.filter.RetryClickListener
import com.valdavio.pay.merchantapp.R

open class ViewStatementFragment : ReportBaseFragment() {

    /**
     * Only the four listed texts react; any other text, or null, is ignored. The snackbar is set
     * up only when it is not already shown, so a repeat message while one is visible does nothing.
     * The error is cleared and the view model reset only in that case, after show().
     */
    override fun onChanged(t: String?) {
        if(t != null) {
            when (t) {
                "Unable to fetch transaction statement.",
                "Export failed.", "Connection Timeout. Please try again.",
                "Internet connection is required." -> {
                    val snackbar = buildSnackbar()
                    if(!snackbar.isShown) {
                        // RetryClickListener gets both the message text and this fragment, so the
                        // retry can depend on which of the four errors occurred.
                        snackbar.setAction(resources.getString(R.string.retry_action), RetryClickListener(t, this))
                        snackbar.setText(t)
                        snackbar.show()
                        reportViewModel.clearError()
                        reportViewModel.reset()
                    }
                }
            }
        }
    }

    /** The export permission of this screen; a null matrix or flag gives none. */
    open fun canExport() = mainViewModel.getPermissionMatrix()?.canExportMerchantReportStatement == true

    override fun onClick(v: View?) {
        // Back needs no export permission.
        if(v?.id == R.id.buttonBack || canExport()) {
            super.onClick(v)
        } else {
            showMessageDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        val statementBinding: ToolbarActionsBinding = toolbarBinding!!
        snackbarAnchorView = statementBinding.bodyLayout
        statementBinding.textTitle.text = resources.getString(R.string.statement)
        statementBinding.buttonAction.setOnClickListener(this)
    }

    override fun exportReport() {
        reportViewModel.exportReport("pdf_statement")
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
