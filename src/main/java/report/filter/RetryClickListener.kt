/*
 * Handles the Retry action on the statement snackbar. It chooses between a new export and a new
 * statement load by comparing the snackbar's message text.
 */
package report.filter

import android.view.View
import androidx.lifecycle.viewModelScope
import com.valdavio.pay.merchantapp.view.report.ViewStatementFragment
import kotlinx.coroutines.launch

/** Snackbar Retry on the statement: exports again after a failed export, else loads the statement again. */
class RetryClickListener(private val message: String, private val fragment: ViewStatementFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This is an exact text match against the error the view model posts when an export fails;
        // any other message reloads the statement inside the view model's scope.
        if (message == "Export failed.") fragment.exportReport()
        else fragment.reportViewModel.run { viewModelScope.launch { loadStatement() } }
    }
}
