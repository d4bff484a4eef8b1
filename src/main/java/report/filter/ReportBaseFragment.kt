/*
 * Runs one report screen: it inflates the layout, builds the toolbar binding by hand and shows the
 * report HTML held by the report view model in a web view. onViewCreated fixes the order of setup:
 * bind the web view, attach its client, call the subclass hooks, then observe content, errors and
 * exported bytes. The back button restores the cached report after a followed link. Any other
 * click exports, asking for storage permission first below Android 10. Exported bytes are written
 * to a Downloads folder, after which the view model's value is cleared.
 */
package report.filter

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.layout.binding.ToolbarActionsBinding
import app.layout.binding.WebContentBinding
import com.google.android.material.snackbar.Snackbar
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainFragment
import java.io.File

/**
 * A report screen: a toolbar (back, title, export) over a web view that shows the report HTML the
 * server returned. Errors arrive through onChanged; export asks for storage access first.
 */
abstract class ReportBaseFragment : MainFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! reads below throw if they run
     * outside that window.
     */
    var toolbarBinding: ToolbarActionsBinding? = null
    /**
     * Assigned by bindWebView, which must run before anything touches the web view, or the
     * lateinit read throws.
     */
    lateinit var webView: WebView
    /**
     * Lets buildSnackbar reuse a bar that is still visible instead of stacking a new one.
     */
    private var lastSnackbar: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a CoordinatorLayout, because the binding below casts it to
        // one.
        val view = inflater.inflate(R.layout.view_statement_fragment, container, false)
        val web = view.findViewById<WebView>(R.id.webView)
        toolbarBinding = ToolbarActionsBinding(
            view as CoordinatorLayout, view.findViewById(R.id.buttonBack), view.findViewById(R.id.toolbarLayout),
            view.findViewById(R.id.contentCoordinatorLayout), view.findViewById(R.id.exportButton),
            view.findViewById(R.id.titleTV), WebContentBinding(web, web)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // bindWebView must come first, because the next line sets the client on the lateinit web
        // view.
        bindWebView()
        webView.webViewClient = ReportWebViewClient(this)
        onSetupComplete()
        // Subclasses register their own observers here; the base registers only the error
        // observer.
        observeViewModel()
        reportViewModel.content.observe(viewLifecycleOwner) { showReport(it) }
        // Null values are skipped; save sets the value back to null once the file is written.
        reportViewModel.exported.observe(viewLifecycleOwner) { it?.let { save(it) } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the old view be collected; the fragment can outlive its
        // view.
        toolbarBinding = null
        lastSnackbar = null
    }

    open fun bindWebView() {
        webView = toolbarBinding!!.webHolder.webView
    }

    /** A new view starts at the top of the report, so the web view's back button is hidden. */
    open fun onSetupComplete() {
        // The isBound flag is false while the top-level report is shown; onClick's back path
        // resets it the same way.
        reportViewModel.isBound = false
        toolbarBinding!!.buttonBack.visibility = View.GONE
    }

    /**
     * Routes back clicks to onClick, which tells them apart from export clicks by view id.
     */
    fun setupToolbar() = toolbarBinding!!.buttonBack.setOnClickListener(this)

    open fun observeViewModel() {
        reportViewModel.error.observe(viewLifecycleOwner, this)
    }

    private fun showReport(html: String) {
        // The view model's base URL is what relative links and resources in the HTML resolve
        // against.
        webView.loadDataWithBaseURL(reportViewModel.mapper.baseUrl, html, "text/html", "utf-8", null)
    }

    /** The snackbar on screen, or a new one when none is shown. */
    fun buildSnackbar(): Snackbar = lastSnackbar?.takeIf { it.isShownOrQueued }
        ?: Snackbar.make(snackbarAnchorView, "", Snackbar.LENGTH_INDEFINITE).also { lastSnackbar = it }

    /** Back returns from a followed link to the report; any other click exports. */
    override fun onClick(v: View?) {
        // Back restores the top-level report from the cached content, and orEmpty loads an empty
        // page if nothing was cached.
        if (v?.id == R.id.buttonBack) {
            reportViewModel.isBound = false
            toolbarBinding!!.buttonBack.visibility = View.GONE
            showReport(reportViewModel.content.value.orEmpty())
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // From Android 10 (Q) on, save writes to the app's own folder, so no storage
            // permission is checked.
            exportReport()
        } else {
            // The result of this request arrives in onRequestPermissionsResult with
            // STORAGE_REQUEST as its code.
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_REQUEST)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are passed on to the base class.
        if (requestCode != STORAGE_REQUEST) return super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, which happens when the request is cancelled, takes the denial
        // path because firstOrNull returns null.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            exportReport()
        } else {
            // The text is placed in the main view model before the message dialog is shown, which
            // then displays it.
            mainViewModel.message.value = "Storage access is required to export the file"
            showMessageDialog()
        }
    }

    /**
     * Each report screen starts its own export; the bytes come back through
     * reportViewModel.exported and then reach save.
     */
    abstract fun exportReport()

    /** Writes the exported bytes to Downloads (the app's own folder from Android 10 on). */
    private fun save(bytes: ByteArray) {
        val context = requireContext()
        // Below Android 10 the shared Downloads folder is used; from 10 on the app-specific one is
        // used. If getExternalFilesDir returns null because storage is unavailable, internal
        // filesDir is used instead.
        @Suppress("DEPRECATION")
        val folder = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        else context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) ?: context.filesDir
        // mkdirs creates the folder when it is missing; the file name is the view model's label,
        // and writeBytes replaces any file of that name.
        val file = File(folder.apply { mkdirs() }, reportViewModel.label)
        file.writeBytes(bytes)
        // Clearing the value stops a re-created view's new observer from receiving the same bytes
        // and saving them again.
        reportViewModel.exported.value = null
        Toast.makeText(context, resources.getString(R.string.export_saved, file.path), Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out this fragment's storage request.
         */
        const val STORAGE_REQUEST = 9
    }
}
