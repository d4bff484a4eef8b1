/*
 * Dialogs that set the report filters on the parent MainFragment's reportViewModel. The range
 * pickers open on the date already in force, are bounded so the from date never passes the to
 * date, and write the pick back through setDateFrom or setDateTo; the statement picker lists the
 * last twelve months and writes the picked one into _uiSummary, which StatementObserver then
 * shows.
 */
package app.merchant.mobile.core.ui.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.valdavio.pay.merchantapp.view.main.MainFragment
import java.util.Calendar

/**
 * Picks the from date (up to the to date) or the to date (from the from date up to today) of the
 * filter screen that shows it, and stores it in the report view model.
 */
abstract class RangeDatePickerFragment(private val isToDate: Boolean) : DialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Read afresh on each use; the dialog must be a child of MainFragment or the cast fails.
     */
    private val viewModel get() = (requireParentFragment() as MainFragment).reportViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val formatter = viewModel.mapper.formatter
        // getDateFrom and getDateTo fall back to defaults when unset, so the !! holds as long as
        // the stored dates are valid "yyyy-MM-dd" text.
        val from = formatter.parse(viewModel.getDateFrom())!!
        val to = formatter.parse(viewModel.getDateTo())!!
        val shown = if (isToDate) to else from
        return DatePickerDialog(requireContext(), this, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH))
            .apply {
                if (isToDate) {
                    // E.g. with the from date on the 10th, the to picker allows the 10th through
                    // today.
                    datePicker.minDate = from.timeInMillis
                    datePicker.maxDate = Calendar.getInstance().timeInMillis
                } else {
                    datePicker.maxDate = to.timeInMillis
                }
            }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val date = viewModel.mapper.formatter.date(year, month, dayOfMonth)
        if (isToDate) viewModel.setDateTo(date) else viewModel.setDateFrom(date)
    }
}

class DashboardFromDatePickerFragment : RangeDatePickerFragment(false)
class DashboardDatePickerFragment : RangeDatePickerFragment(true)
class ReportFromDatePickerFragment : RangeDatePickerFragment(false)
class ReportDatePickerFragment : RangeDatePickerFragment(true)

/** Picks the statement month among the last twelve. */
class StatementDatePickerFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = (requireParentFragment() as MainFragment).reportViewModel
        // Kept as a list so the picked index maps back to its "yyyy-MM" value, with the newest
        // month at index 0.
        val months = viewModel.mapper.formatter.lastMonths()
        return AlertDialog.Builder(requireContext())
            .setItems(months.map { viewModel.mapper.formatter.monthNamed(it) }.toTypedArray()) { _, which ->
                viewModel._uiSummary.value = months[which]
            }
            .create()
    }
}
