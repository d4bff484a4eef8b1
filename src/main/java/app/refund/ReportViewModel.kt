/*
 * Shared state of the report screens. The three date and month LiveData hold the raw choices and
 * the getters resolve them to real values; the load methods clear content, ask ReportMapper for
 * the HTML and store it or the error message; exportReport picks the request body by report name,
 * downloads the file on the IO dispatcher while counting bytes, and publishes it through exported
 * and label.
 */
package app.refund

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ReportMapper
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Report filters (dates, statement month, brand/company/outlet), the loaded report's HTML, the
 * exported file and the report errors. One instance serves every report screen.
 */
class ReportViewModel(val mapper: ReportMapper) : ViewModel() {
    private val formatter get() = mapper.formatter

    /** From date, to date ("yyyy-MM-dd") and statement month ("yyyy-MM"); "" stands for the default. */
    val _uiTitle = MutableLiveData("")
    val _uiSubtitle = MutableLiveData("")
    /**
     * Statement month; StatementDatePickerFragment writes it directly.
     */
    val _uiSummary = MutableLiveData("")
    val fromDate: LiveData<String> get() = _uiTitle
    val toDate: LiveData<String> get() = _uiSubtitle
    val statementState: LiveData<String> get() = _uiSummary
    val selectedMonthYear: String get() = _uiSummary.value.orEmpty()

    var parentNames: Array<String> = emptyArray()
    var isTransactionSummary = false
    /**
     * Spinner positions, where 0 is "All" and n picks entry n - 1 of its list.
     */
    var brandSelectedPosition = 0
    var companySelectedPosition = 0
    var outletSelectedPosition = 0
    /**
     * Option lists from the mapper; refresh asks it to reload them.
     */
    val brands = mapper.brands()
    val companies = mapper.companies()
    val outlets = mapper.outlets()

    /** True once the report's web view has followed one of its links (a dashboard day). */
    var isBound = false
    val content = MutableLiveData("")
    val error = MutableLiveData("")
    val exported = MutableLiveData<ByteArray?>()

    /** File name of the last export. */
    var label = ""

    /** Download of an export: 8 KB pages read, bytes read, bytes announced (-1 when unknown). */
    var currentPage = 0
    var loadedCount = 0
    var totalCount = 0

    fun defaultLabel() = ""
    /**
     * With nothing chosen, the range runs from the first of the current month to today.
     */
    fun getDateFrom() = _uiTitle.value.orEmpty().ifEmpty { formatter.firstOfMonth() }
    fun getDateTo() = _uiSubtitle.value.orEmpty().ifEmpty { formatter.today() }
    fun setDateFrom(date: String) { _uiTitle.value = date }
    fun setDateTo(date: String) { _uiSubtitle.value = date }

    /** A date read from a report link; text that is no date is ignored. */
    fun setFilterDate(date: String, isToDate: Boolean) {
        // Only valid "yyyy-MM-dd" text is stored, which keeps the date pickers' parse from
        // failing.
        if (formatter.parse(date) == null) return
        if (isToDate) setDateTo(date) else setDateFrom(date)
    }

    /**
     * An unchosen month means the current one, the first of lastMonths.
     */
    private fun statementMonth() = selectedMonthYear.ifEmpty { formatter.lastMonths().first() }

    fun clearFilters() {
        brandSelectedPosition = 0
        companySelectedPosition = 0
        outletSelectedPosition = 0
    }

    fun refresh() {
        viewModelScope.launch { mapper.refreshOptions() }
    }

    /** Whether the logged-in user filters by [filterLevel] ("COMPANY", "BRAND" or "OUTLET"). */
    fun shows(filterLevel: String) = formatter.shows(runBlocking { mapper.loadUser() }?.userLoginLevel, filterLevel)

    private fun filter() = JsonObject().apply {
        addProperty("from_date", getDateFrom())
        addProperty("to_date", getDateTo())
        // Position 0 gives getOrNull(-1), which is null, and so id 0 for no filter; e.g. position
        // 2 sends the second brand's id.
        addProperty("brand_id", brands.value?.getOrNull(brandSelectedPosition - 1)?.id ?: 0)
        addProperty("company_id", companies.value?.getOrNull(companySelectedPosition - 1)?.id ?: 0)
        addProperty("outlet_id", outlets.value?.getOrNull(outletSelectedPosition - 1)?.id ?: 0)
    }

    private suspend fun load(request: suspend () -> String) {
        // Cleared first so observers see empty content while the request runs, and it stays empty
        // after a failure.
        content.value = ""
        try {
            content.value = request()
        } catch (e: IOException) {
            // Only IOException becomes an error message; other exceptions propagate.
            error.value = e.message.orEmpty()
        }
    }

    suspend fun loadDashboard() {
        // The dashboard starts unbound, so an export before a link is followed sends the date
        // range.
        isBound = false
        load { mapper.getDashboard(getDateFrom(), getDateTo()) }
    }

    suspend fun loadStatement() = load { mapper.postStatement(statementMonth()) }

    /** Loads the transaction listing or summary for the filters as they now stand. */
    fun resetFilters() {
        viewModelScope.launch {
            load { if (isTransactionSummary) mapper.postTransactionSummary(filter()) else mapper.postTransactionListing(filter()) }
        }
    }

    /**
     * Exports [name] ("pdf_dashboard", "excel_transaction_listing", ...): a dashboard opened at one
     * day exports that day.
     */
    fun exportReport(name: String) {
        // Only a dashboard already opened at a day uses the single-day export, sending getDateFrom
        // as its date.
        val day = name == "pdf_dashboard" && isBound
        val body = when {
            day -> JsonObject().apply { addProperty("date", getDateFrom()) }
            name == "pdf_statement" -> JsonObject().apply { addProperty("month", statementMonth()) }
            name == "pdf_dashboard" -> JsonObject().apply { addProperty("from_date", getDateFrom()); addProperty("to_date", getDateTo()) }
            else -> filter()
        }
        viewModelScope.launch {
            try {
                val response = mapper.export(if (day) "pdf_dashboard_day" else name, body)
                // Set before the download so the name is ready when exported changes.
                label = fileName(response, name)
                exported.value = withContext(Dispatchers.IO) { download(response.body()!!) }
            } catch (e: IOException) {
                error.value = e.message.orEmpty()
            }
        }
    }

    /**
     * E.g. a header with filename="may.pdf" gives "may.pdf"; without one,
     * excel_transaction_listing gives "excel_transaction_listing.xlsx".
     */
    private fun fileName(response: Response<ResponseBody>, name: String) =
        response.headers()["Content-Disposition"]?.substringAfter("filename=\"", "")?.substringBefore("\"")
            ?.takeIf { it.isNotEmpty() } ?: (name + if (name.startsWith("excel")) ".xlsx" else ".pdf")

    private fun download(body: ResponseBody): ByteArray {
        reset()
        // contentLength is -1 when the server sends no length, which skips the length check below.
        totalCount = body.contentLength().toInt()
        val bytes = ByteArrayOutputStream()
        try {
            body.byteStream().use { input ->
                val page = ByteArray(8192)
                while (true) {
                    val read = input.read(page)
                    if (read < 0) break
                    bytes.write(page, 0, read)
                    loadedCount += read
                    // Counts the reads, each at most 8192 bytes, while loadedCount holds the bytes
                    // so far.
                    currentPage++
                }
            }
        } catch (e: IOException) {
            // Any read error surfaces with the EXPORT_FAILED message, which exportReport then puts
            // into error.
            throw IOException(ReportMapper.EXPORT_FAILED)
        }
        // E.g. 20000 bytes announced but 16384 read fails the export; with -1 any length passes.
        if (totalCount >= 0 && loadedCount != totalCount) throw IOException(ReportMapper.EXPORT_FAILED)
        return bytes.toByteArray()
    }

    fun reset() {
        currentPage = 0
        loadedCount = 0
        totalCount = 0
    }

    fun clearError() {
        error.value = ""
    }
}
