/*
 * Backs the transaction and search screens with two Room-backed paged lists, whose boundary
 * callbacks ask RefundApi for the next server page when the user scrolls to the end. The network
 * only writes into Room, and these lists only read from it. The screen state held here (type,
 * transactionId, refundReason) goes with the PIN to RefundCall. type also decides which stored
 * search the search list continues. Every load runs in viewModelScope, so it stops when the
 * ViewModel is cleared.
 */
package app.refund

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.repository.RefundApi
import com.valdavio.pay.merchantapp.model.SearchedTransaction
import com.valdavio.pay.merchantapp.model.Transaction
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The transaction list (also the inbox), the ref-no search results and the transaction being
 * voided or refunded. [type] is the list last shown: SALE for the transaction list, VOID or
 * REFUND for a search.
 */
class TransactionViewModel(val refundApi: RefundApi) : ViewModel() {
    var transactionId = ""
    var refundReason: String? = null
    var type = "SALE"

    private val database = refundApi.preferences.database

    val transactions: LiveData<PagedList<Transaction>> =
        LivePagedListBuilder(database.transactionDao().getPaged(), RefundApi.PAGE_SIZE)
            .setBoundaryCallback(object : PagedList.BoundaryCallback<Transaction>() {
                override fun onItemAtEndLoaded(itemAtEnd: Transaction) {
                    // More is asked for only when the last GET transactions reply named a next
                    // page. RefundApi's isLocked drops any call made while a page is still
                    // loading.
                    if (refundApi.hasMore) viewModelScope.launch { refundApi.getTransactions(false) }
                }
            }).build()

    val searchedTransactions: LiveData<PagedList<SearchedTransaction>> =
        LivePagedListBuilder(database.searchDao().getPaged(), RefundApi.PAGE_SIZE)
            .setBoundaryCallback(object : PagedList.BoundaryCallback<SearchedTransaction>() {
                override fun onItemAtEndLoaded(itemAtEnd: SearchedTransaction) {
                    // state above 1 means page 1 of the search is in and more pages may follow. At
                    // 0 (last page in) or 1 (a new search not yet run), nothing is asked for.
                    if (refundApi.state > 1) viewModelScope.launch { refundApi.searchTransactions(type, null) }
                }
            }).build()

    fun loadTransactions() {
        viewModelScope.launch { refundApi.getTransactions(true) }
    }

    /** Reloads the list of [type]: the transaction list for SALE, else the search kept for it. */
    fun filterByType(type: String) {
        // Set first, so the search list's boundary callback continues the search of this same
        // type.
        this.type = type
        // SALE reloads page 1 of the transaction list. Any other type resets state to 1, so the
        // ref no stored for that type is searched again from its first page, which replaces the
        // stored results.
        if (type == "SALE") loadTransactions()
        else viewModelScope.launch { refundApi.state = 1; refundApi.searchTransactions(type, null) }
    }

    /** Starts a search for [refNo] as a [type] screen; the status, or null when found. */
    suspend fun search(type: String, refNo: String): String? {
        // Kept so later pages of this search, and a void or refund that follows, use the same
        // type.
        this.type = type
        return refundApi.searchTransactions(type, refNo)
    }

    fun loadTransaction(transactionId: String, isSearched: Boolean) {
        viewModelScope.launch { refundApi.getTransactionByUrl(transactionId, isSearched) }
    }

    /** Hands the PIN typed in the PIN dialog on as the void or refund of [transactionId]. */
    fun voidRefund(pin: Int?) {
        // RefundCall gets the whole ViewModel plus the type current at the moment the PIN is
        // entered.
        viewModelScope.launch { RefundCall(this@TransactionViewModel, pin, type)() }
    }

    fun setState(status: String) = refundApi.authStatus.post(status)

    /**
     * The elements are still Transaction rows; the cast only lets the list be observed as a list
     * of Any.
     */
    @Suppress("UNCHECKED_CAST")
    fun getNotifications() = transactions as LiveData<PagedList<Any>>

    fun refreshNotifications() = loadTransactions()

    fun formatAmount(amount: Double) = "RM" + refundApi.store.amountFormat.format(amount)

    fun formatDate(timestamp: String?) = reformat(timestamp, "dd MMM yyyy, hh:mm:ss a")

    fun formatTimestamp(timestamp: String?) = reformat(timestamp, "dd MMM yyyy hh:mm a")

    /** Masks the middle of a payer or payee id, e.g. CUST-60123456789 -> CUST*******6789. */
    fun formatParty(id: String?) =
        id?.let { if (it.length <= 8) it else it.take(4) + "*".repeat(it.length - 8) + it.takeLast(4) }

    /**
     * Server timestamps are parsed as yyyy-MM-dd HH:mm:ss. Text that fails to parse comes back
     * unchanged, and null stays null. New formatters are made on each call, so no formatter is
     * shared between threads.
     */
    private fun reformat(timestamp: String?, pattern: String) = timestamp?.let {
        runCatching {
            SimpleDateFormat(pattern, Locale.ENGLISH)
                .format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(it)!!)
        }.getOrDefault(it)
    }
}
