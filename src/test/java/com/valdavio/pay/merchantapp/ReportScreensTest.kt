/*
 * Drives the report tab through the real screens after a login, with the permission matrix
 * rewritten before the shell opens. Helpers walk the nested navigation hosts to find the current
 * screen, wait for date and month pickers, read the HTML last loaded into the web view, and find
 * the exported file through its toast. Tests cover the dashboard date limits and PDF, the listing
 * and summary with an outlet filter and their export formats, and the statement month. The last
 * test covers the permission message dialogs, the error snackbar's Retry, the back button and
 * denied storage access.
 */
package com.valdavio.pay.merchantapp

import android.Manifest
import android.app.DatePickerDialog
import android.content.pm.PackageManager
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valdavio.pay.merchantapp.model.PermissionMatrix
import com.valdavio.pay.merchantapp.view.main.MainFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import report.filter.ReportBaseFragment
import java.io.File
import java.util.Calendar

/** The report tab against the stand-in server: dashboard, transaction report, statement, gates. */
@RunWith(RobolectricTestRunner::class)
class ReportScreensTest : ScreenHarness() {
    /**
     * The current screen is the primary navigation fragment of the inner host, which sits inside
     * the outer host's primary navigation fragment.
     */
    private val screen: Fragment get() = (shell.context as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.main_fragment_host)!!.childFragmentManager.primaryNavigationFragment!!.childFragmentManager
        .findFragmentById(R.id.sub_main_fragment_host)!!.childFragmentManager.primaryNavigationFragment!!
    private val viewModel get() = (screen as MainFragment).reportViewModel

    /**
     * change rewrites the stored permission matrix after login and before the shell opens, so
     * screens read the edited flags.
     */
    private fun reportTab(id: String, password: String, change: (PermissionMatrix) -> PermissionMatrix = { it }) {
        login(id, password)
        val db = app.loggedComponent.appComponent.roomDBProvider.get()
        runBlocking { db.permissionDao().insert(change(db.permissionDao().get()!!)) }
        openShell()
        shell.findViewById<BottomNavigationView>(R.id.bottomNV).selectedItemId = R.id.reportFragment
        // The wait also requires the permission matrix to be loaded, because the card clicks
        // depend on it.
        idleUntil { nav.currentDestination?.id == R.id.reportFragment && (screen as MainFragment).mainViewModel.getPermissionMatrix() != null }
    }

    /**
     * Clicks a view and waits until navigation reaches the destination and its view exists.
     */
    private fun open(card: Int, destination: Int) {
        shell.findViewById<View>(card).performClick()
        idleUntil { nav.currentDestination?.id == destination && screen.view != null }
    }

    private fun click(id: Int) = screen.requireView().findViewById<View>(id).performClick()

    private fun picker(tag: String): DialogFragment {
        // Picker dialogs are child fragments of the current screen and are found by tag once
        // shown.
        idleUntil { (screen.childFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        return screen.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun html(): String {
        // Robolectric's web view shadow records the last loadDataWithBaseURL call; the wait ends
        // once its data is non-empty.
        idleUntil { shadowOf((screen as ReportBaseFragment).webView).lastLoadDataWithBaseURL?.data?.isNotEmpty() == true }
        return shadowOf((screen as ReportBaseFragment).webView).lastLoadDataWithBaseURL.data
    }

    /** Exports and returns the saved file's first bytes as text. */
    private fun export(button: Int, name: String): String {
        // Resetting toasts stops an earlier export's toast from matching the wait.
        ShadowToast.reset()
        click(button)
        idleUntil { ShadowToast.getTextOfLatestToast()?.endsWith(name) == true }
        // The toast text is assumed to be "Saved to " followed by the path; the first 4 bytes
        // identify the file type.
        return String(File(ShadowToast.getTextOfLatestToast().removePrefix("Saved to ")).readBytes().copyOf(4))
    }

    private fun messageDialogIn(fragment: Fragment) = idleUntil { fragment.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG") != null }

    @Test fun dashboardDatesViewAndPdf() {
        // Export permission for statements is turned off, yet the dashboard export below still
        // works.
        reportTab("company01", "Company@123") { it.copy(canExportMerchantReportStatement = false) }
        open(R.id.dashboardCardView, R.id.dashboardFilterFragment)
        click(R.id.toDateCV)
        val to = picker("dashboard_date_picker")
        // The to-date picker cannot go earlier than the chosen from-date.
        assertEquals(viewModel.mapper.formatter.parse(viewModel.getDateFrom())!!.timeInMillis, (to.dialog as DatePickerDialog).datePicker.minDate)
        // Its latest date is now, with up to one minute allowed for the test's running time.
        assertTrue(System.currentTimeMillis() - (to.dialog as DatePickerDialog).datePicker.maxDate < 60_000)
        to.dismiss()
        idleUntil { screen.childFragmentManager.findFragmentByTag("dashboard_date_picker") == null }
        click(R.id.fromDateCV)
        val from = picker("dashboard_date_picker")
        // The date is set through the dialog fragment's listener, 20 days before today, as if the
        // user picked it.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -20) }
        (from as DatePickerDialog.OnDateSetListener).onDateSet(null, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        from.dismiss()
        val date = viewModel.mapper.formatter.date(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        // The from-date label shows the chosen date in the named format.
        idleUntil { screen.requireView().findViewById<TextView>(R.id.fromDateTV).text.toString() == viewModel.mapper.formatter.named(date) }
        open(R.id.confirmFilterButton, R.id.viewDashboardFragment)
        assertTrue(html().contains("Period: $date to ${viewModel.mapper.formatter.today()}"))
        // Dashboard exports are PDFs, which start with "%PDF".
        assertEquals("%PDF", export(R.id.exportButton, ".pdf"))
    }

    @Test fun transactionListingAndSummaryWithOutletFilterViewAndExport() {
        reportTab("company01", "Company@123")
        // Type 0 is the transaction listing and type 1 the summary; each pass starts again from
        // the report tab.
        for (type in 0..1) {
            open(R.id.reportCardView, R.id.reportTypeSelectionFragment)
            viewModel.setDateFrom("2000-01-01")
            screen.requireView().findViewById<AppCompatSpinner>(R.id.reportTypeSpinner).setSelection(type)
            open(R.id.search_button, R.id.reportFilterFragment)
            idleUntil { screen.requireView().findViewById<View>(R.id.outletSpinnerFrame).visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.brandSpinnerFrame).visibility)
            assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.companySpinnerFrame).visibility)
            // Position 2 is the second outlet after "All", chosen by calling the screen's listener
            // directly.
            val outlets = screen.requireView().findViewById<AppCompatSpinner>(R.id.outletNameSpinner)
            (screen as AdapterView.OnItemSelectedListener).onItemSelected(outlets, null, 2, 2)
            open(R.id.confirmFilterButton, R.id.viewReportFragment)
            val page = html()
            assertTrue(page.contains(if (type == 0) "Transaction Listing" else "Transaction Summary"))
            // The page must name the chosen outlet and not the one at position 1.
            assertTrue(page.contains(outlets.getItemAtPosition(2).toString()) && !page.contains(outlets.getItemAtPosition(1).toString()))
            screen.requireView().findViewById<AppCompatSpinner>(R.id.reportTypeSpinner).setSelection(type)
            // The listing exports a PDF; the summary exports an .xlsx, which is a ZIP archive and
            // starts with the ZIP signature bytes.
            assertEquals(if (type == 0) "%PDF" else "PK\u0003\u0004", export(R.id.search_button, if (type == 0) ".pdf" else ".xlsx"))
            // Returns to the report tab so the next pass opens it again.
            nav.popBackStack(R.id.reportFragment, false)
            idleUntil { screen.view != null }
        }
    }

    @Test fun statementMonthViewAndPdf() {
        reportTab("company01", "Company@123")
        open(R.id.statementCardView, R.id.statementFilterFragment)
        // Confirm stays disabled until a month is chosen.
        assertFalse(screen.requireView().findViewById<View>(R.id.confirmFilterButton).isEnabled)
        click(R.id.monthYearCV)
        val list = (picker("statement_date_picker").dialog as AlertDialog).listView
        // The first list item is the current month, matching lastMonths().first().
        list.performItemClick(list, 0, 0)
        // Picking a month enables confirm, through ConfirmObserver and the statement screen's own
        // check.
        idleUntil { screen.requireView().findViewById<View>(R.id.confirmFilterButton).isEnabled }
        val month = viewModel.mapper.formatter.lastMonths().first()
        assertEquals(viewModel.mapper.formatter.monthNamed(month), screen.requireView().findViewById<TextView>(R.id.monthYearTV).text.toString())
        open(R.id.confirmFilterButton, R.id.viewStatementFragment)
        assertTrue(html().contains("Merchant Statement $month"))
        assertEquals("%PDF", export(R.id.exportButton, ".pdf"))
    }

    @Test fun permissionGatesStorageMessageAndRetry() {
        // An outlet-level login, which the gates below block from some reports.
        reportTab("outlet01", "Outlet@123")
        val reports = screen
        shell.findViewById<View>(R.id.statementCardView).performClick()
        // The statement card shows a message dialog instead of opening the statement.
        messageDialogIn(reports)
        open(R.id.reportCardView, R.id.reportTypeSelectionFragment)
        screen.requireView().findViewById<AppCompatSpinner>(R.id.reportTypeSpinner).setSelection(1)
        click(R.id.search_button)
        // The summary type at this login also ends in a message dialog.
        messageDialogIn(screen)
        nav.popBackStack()
        idleUntil { nav.currentDestination?.id == R.id.reportFragment && screen.view != null }
        // A from-date far in the future makes the dashboard fetch fail.
        viewModel.setDateFrom("2999-01-01")
        open(R.id.dashboardCardView, R.id.dashboardFilterFragment)
        open(R.id.confirmFilterButton, R.id.viewDashboardFragment)
        val root = shell.rootView
        // The snackbar is found from the shell's root view, since it is not inside the screen's
        // view.
        idleUntil { root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() == "Unable to fetch transaction dashboard" }
        viewModel.setDateFrom(viewModel.mapper.formatter.firstOfMonth())
        // After a valid from-date is restored, Retry loads the dashboard.
        root.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(html().contains("Dashboard"))
        val dashboard = screen
        // The back button is forced visible so its click path can run.
        dashboard.requireView().findViewById<View>(R.id.buttonBack).visibility = View.VISIBLE
        click(R.id.buttonBack)
        assertEquals(View.GONE, dashboard.requireView().findViewById<View>(R.id.buttonBack).visibility)
        // Export at this login shows the message dialog, which is dismissed before the permission
        // result is sent.
        click(R.id.exportButton)
        messageDialogIn(dashboard)
        (dashboard.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG") as DialogFragment).dismiss()
        idleUntil { dashboard.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG") == null }
        // A denied storage result is delivered directly with the fragment's request code, which
        // shows the storage message.
        @Suppress("DEPRECATION")
        dashboard.onRequestPermissionsResult(ReportBaseFragment.STORAGE_REQUEST, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        idleUntil { dashboard.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG")?.view?.findViewById<TextView>(R.id.dialogMessageTV)
            ?.text?.toString() == "Storage access is required to export the file" }
    }
}
