/*
 * Fetches report data from the merchant server as raw response bodies and keeps the filter options
 * in Room. Report and export calls go through send, which builds the header map for the path and
 * runs the Retrofit call on the IO dispatcher. send turns every failure into an IOException
 * carrying the text to show. A 401 also posts the session timeout on authStatus.message, whether
 * it came from a report or from an options refresh. The option lists are fetched separately
 * through options, which returns null instead of throwing.
 */
package app.repository

import android.content.Context
import app.di.module.serverUrl
import app.merchant.api.AuthStatus
import app.merchant.api.HttpMethod
import app.merchant.api.MerchantApi
import app.merchant.api.ReportLocalStore
import app.merchant.api.ReportPreferences
import app.refund.ReportFormatter
import com.google.gson.JsonObject
import com.valdavio.pay.merchantapp.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The report calls to the merchant server: dashboard, transaction listing and summary, statement,
 * their exports, and the brands, companies and outlets the filters offer (kept in Room).
 * A failed call throws an IOException whose message is the text the report screens show.
 */
class ReportMapper(
    private val context: Context,
    private val merchantApi: MerchantApi,
    private val store: ReportLocalStore,
    private val preferences: ReportPreferences,
    private val authStatus: AuthStatus,
    val formatter: ReportFormatter
) {
    private val database get() = preferences.database

    /** The server address, against which the links inside a report's HTML resolve. */
    val baseUrl: String get() = serverUrl(context)

    /**
     * Read straight from Room; refreshOptions is what fills these tables.
     */
    fun brands() = database.brandDao().getAll()
    fun companies() = database.companyDao().getAll()
    fun outlets() = database.outletDao().getAll()

    suspend fun loadUser(): User? = database.userDao().get()

    /** Stores the filter options the server gives; on failure the stored ones stay. */
    suspend fun refreshOptions() {
        // Each list is fetched and stored on its own, so a failed one (null) keeps its stored rows
        // and the next list still loads.
        options("brands") { merchantApi.getBrands(it) }?.let { database.brandDao().insertAll(it) }
        options("companies") { merchantApi.getCompanies(it) }?.let { database.companyDao().insertAll(it) }
        options("outlets") { merchantApi.getOutlets(it) }?.let { database.outletDao().insertAll(it) }
    }

    private suspend fun <T> options(path: String, call: suspend (Map<String, String>) -> Response<T>): T? = try {
        // A 401 posts the session timeout but still returns body(), which Retrofit leaves null for
        // an error reply, so nothing is stored.
        call(store.build(path, HttpMethod.get, null, null, null)).also { if (it.code() == 401) sessionTimeout() }.body()
    } catch (e: IOException) {
        null
    }

    /**
     * The date range goes as the query values transactions[from_date] and transactions[to_date];
     * the whole body is returned as text.
     */
    suspend fun getDashboard(fromDate: String, toDate: String): String =
        send("dashboard", HttpMethod.get, null, "Unable to fetch transaction dashboard") {
            merchantApi.getDashboard(it, hashMapOf("transactions[from_date]" to fromDate, "transactions[to_date]" to toDate))
        }.body()!!.string()

    suspend fun postTransactionListing(filter: JsonObject): String =
        send("transaction_listing", HttpMethod.post, filter, REPORT_FAILED) { merchantApi.postTransactionListing(it, filter) }
            .body()!!.string()

    suspend fun postTransactionSummary(filter: JsonObject): String =
        send("transaction_summary", HttpMethod.post, filter, REPORT_FAILED) { merchantApi.postTransactionSummary(it, filter) }
            .body()!!.string()

    /**
     * month is sent as given, in one body object that both the header map and the request use.
     */
    suspend fun postStatement(month: String): String = JsonObject().apply { addProperty("month", month) }.let { body ->
        send("statement", HttpMethod.post, body, "Unable to fetch transaction statement.") { merchantApi.postStatement(it, body) }
            .body()!!.string()
    }

    /** Requests export [name] (the server path, e.g. "pdf_dashboard"); the bytes are read by the caller. */
    suspend fun export(name: String, body: JsonObject): Response<ResponseBody> =
        send(name, HttpMethod.post, body, EXPORT_FAILED) {
            // Any name not listed here is sent as the PDF statement export, while name is still
            // the path used for the header map.
            when (name) {
                "pdf_dashboard" -> merchantApi.postPdfDashboard(it, body)
                "pdf_dashboard_day" -> merchantApi.postPdfDashboardDay(it, body)
                "pdf_transaction_listing" -> merchantApi.exportPdfTransactionListing(it, body)
                "excel_transaction_listing" -> merchantApi.exportExcelTransactionListing(it, body)
                "pdf_transaction_summary" -> merchantApi.exportPdfTransactionSummary(it, body)
                "excel_transaction_summary" -> merchantApi.exportExcelTransactionSummary(it, body)
                else -> merchantApi.exportPdfStatement(it, body)
            }
        }

    private suspend fun send(
        path: String, method: HttpMethod, body: JsonObject?, failure: String,
        call: (Map<String, String>) -> Call<ResponseBody>
    ): Response<ResponseBody> {
        val response = try {
            // execute blocks, so it runs on Dispatchers.IO. The header map is built there too,
            // just before the call.
            withContext(Dispatchers.IO) { call(store.build(path, method, body, null, null)).execute() }
        } catch (e: SocketTimeoutException) {
            throw IOException("Connection Timeout. Please try again.")
        } catch (e: IOException) {
            throw IOException("Internet connection is required.")
        }
        // 401 is checked before the general failure so it also posts the timeout to authStatus.
        if (response.code() == 401) {
            sessionTimeout()
            throw IOException(SESSION_TIMEOUT)
        }
        // A 2xx with no body is treated as a failed reply, which is what lets callers use
        // body()!!.
        if (!response.isSuccessful || response.body() == null) throw IOException(failure)
        return response
    }

    /**
     * postValue lets this post from any thread, including the IO dispatcher.
     */
    private fun sessionTimeout() = authStatus.message.postValue(SESSION_TIMEOUT)

    companion object {
        const val REPORT_FAILED = "Unable to fetch transaction report."
        const val EXPORT_FAILED = "Export failed."
        const val SESSION_TIMEOUT = "Session timeout."
    }
}
