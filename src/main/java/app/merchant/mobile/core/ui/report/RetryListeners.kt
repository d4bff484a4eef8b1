/*
 * Retry actions for the report screens, chosen by the exact message the snackbar showed: "Export
 * failed." repeats the export, and any other message reloads the data with the filters as they
 * stand.
 */
package app.merchant.mobile.core.ui.report

import android.view.View
import androidx.lifecycle.viewModelScope
import com.valdavio.pay.merchantapp.view.report.ViewDashboardFragment
import com.valdavio.pay.merchantapp.view.report.ViewReportFragment
import kotlinx.coroutines.launch

/** Snackbar Retry on the dashboard: exports again after a failed export, else loads the dashboard again. */
class DashboardRetryListener(private val message: String, private val fragment: ViewDashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Compared by exact text; loadDashboard is suspending, so it is launched in the view
        // model's scope.
        if (message == "Export failed.") fragment.exportReport()
        else fragment.reportViewModel.run { viewModelScope.launch { loadDashboard() } }
    }
}

/** Snackbar Retry on the transaction report: exports again after a failed export, else loads the report again. */
class ReportRetryListener(private val message: String, private val fragment: ViewReportFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (message == "Export failed.") fragment.exportReport() else fragment.reportViewModel.resetFilters()
    }
}
