package report.filter

import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

class ReportWebViewClient(val fragment: ReportBaseFragment) : WebViewClient() {

    // Takes the report's date range out of the URL before loading it
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request returns false, so the WebView handles the navigation itself.
        return request?.run {
            fragment.toolbarBinding?.buttonBack?.visibility = View.VISIBLE
            url?.run {
                this.toString().run {
                    // %5B and %5D are the URL-encoded [ and ], matching transactions[from_date].
                    // If the key is absent, substringAfter returns "", which sets no date.
                    val fromDate = this.substringAfter("transactions%5Bfrom_date%5D=", "").substringBefore("&")
                    val toDate = this.substringAfter("transactions%5Bto_date%5D=", "").substringBefore("&")
                    Log.d("should redirect", "from date: $fromDate\nto date: $toDate")
                    // The boolean picks the date being set: false sets the from date and true sets
                    // the to date.
                    this@ReportWebViewClient.fragment.reportViewModel.setFilterDate(fromDate, false)
                    this@ReportWebViewClient.fragment.reportViewModel.setFilterDate(toDate, true)
                }
            }
            view?.loadUrl(request?.url.toString())
            fragment.reportViewModel.isBound = true
            // Returning true tells the WebView this client has already loaded the URL.
            return true
        } ?: false
    }

}
