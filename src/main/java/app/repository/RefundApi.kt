/*
 * Keeps the merchant's transactions in Room and fills it from the server. The paged list uses GET
 * transactions, and the ref-no search is paged and keeps its ref no as a RemoteKey per type. One
 * transaction can be refetched, and voids and refunds are posted. Every call goes through send,
 * which posts a failure text to authStatus, keeps it in result and returns null, so each caller
 * simply stops. Paging state lives in mutable fields (page, hasMore and isLocked for the list,
 * state for the search) that the view model's boundary callbacks read before asking for more. Page
 * 1 of either list deletes and inserts inside one Room transaction, so the clear and the new rows
 * land together.
 */
package app.repository

import androidx.room.withTransaction
import app.merchant.api.AuthStatus
import app.merchant.api.HttpMethod
import app.merchant.api.MerchantApi
import app.merchant.api.ReportLocalStore
import app.merchant.api.ReportPreferences
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valdavio.pay.merchantapp.model.ErrorResponse
import com.valdavio.pay.merchantapp.model.RemoteKey
import com.valdavio.pay.merchantapp.model.SearchedTransaction
import com.valdavio.pay.merchantapp.model.Transaction
import retrofit2.Call
import retrofit2.awaitResponse
import kotlinx.coroutines.CancellationException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Transactions of the merchant server kept in Room: the paged list, the ref-no search, one
 * transaction, and void/refund. Every status is posted to [apiMessages].
 */
class RefundApi(
    val merchantApi: MerchantApi,
    val store: ReportLocalStore,
    val preferences: ReportPreferences,
    val authStatus: AuthStatus
) {
    /** Next page of GET transactions, whether the server has it, and whether a page is loading. */
    var page = 1
    var hasMore = false
    var isLocked = false

    /** Next page of the current ref-no search; 0 once its last page is in. */
    var state = 1

    /** The app's API status channel, shared with every other request. */
    val apiMessages = authStatus.statusLiveData

    /** The server's reply (or the failure) to the last request, kept when the channel moves on. */
    var result: String? = null

    /**
     * Read through preferences on every use rather than held.
     */
    private val database get() = preferences.database

    /** Loads [page] of GET transactions into Room; page 1 replaces the stored list. */
    suspend fun getTransactions(refresh: Boolean) {
        // A call made while a page loads is dropped, not queued. The finally below always unlocks,
        // even when send returns early.
        if (isLocked) return
        isLocked = true
        // Restarting at page 1 also makes the store below clear the old list.
        if (refresh) page = 1
        authStatus.post("Loading..")
        try {
            // On failure page is left as it was, so the next call asks for the same page again.
            val body = send(merchantApi.getTransactions(build("transactions"), page, PAGE_SIZE)) ?: return
            val list = parse(body["transactions"], Array<Transaction>::class.java).toList()
            database.withTransaction {
                if (page == 1) database.transactionDao().deleteAll()
                database.transactionDao().insertAll(list)
            }
            val next = body["next_page"]
            // A missing or null next_page ends the list. Otherwise page becomes the number the
            // server gives; next_page 3 makes the next call fetch page 3.
            hasMore = next != null && !next.isJsonNull
            if (hasMore) page = next.asInt
            authStatus.post(IDLE)
        } finally {
            isLocked = false
        }
    }

    /**
     * Searches the ref no kept under [type] ([refNo] replaces it and starts again at page 1) and
     * stores page [state]; page 1 replaces the stored results. Returns the status, or null when
     * something was found.
     */
    suspend fun searchTransactions(type: String, refNo: String?): String? {
        // The given refNo is stored under type before the search, so later calls with null
        // continue it, and the page count starts over.
        if (refNo != null) {
            database.remoteKeyDao().insert(RemoteKey(type, refNo))
            state = 1
        }
        val key = database.remoteKeyDao().get(type)?.nextKey
        // When no ref no is stored for type, or state is 0 after the last page, there is nothing
        // to fetch, and nothing is posted.
        if (key == null || state == 0) return null
        authStatus.post("Loading..")
        // On failure the text that send kept in result is returned, so the caller learns why.
        val body = send(
            merchantApi.searchTransactions(
                build("transactions_search"), hashMapOf("ref_no" to key), hashMapOf("page" to state)
            )
        ) ?: return result
        // The whole reply body is read as an array of results.
        val list = parse(body, Array<SearchedTransaction>::class.java).toList()
        // Captured before state moves on below.
        val firstPage = state == 1
        database.withTransaction {
            if (firstPage) database.searchDao().deleteAll()
            database.searchDao().insertAll(list)
        }
        // A short page ends the search. With PAGE_SIZE 10, a full page of 10 rows moves state from
        // 2 to 3, while 7 rows set it to 0.
        state = if (list.size < PAGE_SIZE) 0 else state + 1
        // Only an empty first page counts as not found; an empty later page just ends the search.
        val message = if (firstPage && list.isEmpty()) NOT_FOUND else null
        authStatus.post(message ?: IDLE)
        return message
    }

    /** Refetches one transaction (GET transactions/<ref no>) into the list or the search store. */
    suspend fun getTransactionByUrl(transactionId: String, isSearched: Boolean) {
        // The same path goes into the header map and the request, so the two always match.
        val url = "transactions/$transactionId"
        val body = send(merchantApi.getTransactionByUrl(build(url), url)) ?: return
        if (isSearched) database.searchDao().insertAll(listOf(parse(body, SearchedTransaction::class.java)))
        else database.transactionDao().insertAll(listOf(parse(body, Transaction::class.java)))
        authStatus.post(IDLE)
    }

    /**
     * Voids or refunds [transactionId] (POST transactions/<ref no>/void|refund) with the six-digit
     * PIN [pin]; keeps the updated original and the new transaction.
     */
    suspend fun refund(pin: Int?, transactionId: String, type: String, refundReason: String?) {
        authStatus.post("Attempting void/refund..")
        // type is lowercased into the path: VOID on ref no 123 posts to transactions/123/void.
        val url = "transactions/$transactionId/${type.lowercase()}"
        val payload = JsonObject().apply {
            // Zero-padded to six digits, so 4821 becomes 004821. A null pin is added as JSON null.
            addProperty("pin", pin?.let { "%06d".format(it) })
            // The reason field is left out entirely when there is none.
            refundReason?.let { addProperty("reason", it) }
        }
        val body = send(merchantApi.postToTransactionUrl(build(url, payload), url, payload))
        if (body != null) {
            // The reply's original goes to the search store and the new transaction to the list
            // store.
            database.searchDao().insertAll(listOf(parse(body["original"], SearchedTransaction::class.java)))
            database.transactionDao().insertAll(listOf(parse(body["transaction"], Transaction::class.java)))
            result = body["message"].asString
            authStatus.post(result!!)
        }
    }

    /**
     * A payload means POST, and no payload means GET.
     */
    private fun build(path: String, payload: JsonObject? = null) =
        store.build(path, if (payload == null) HttpMethod.get else HttpMethod.post, payload, null, null)

    private fun <T> parse(json: JsonElement, type: Class<T>): T = store.gson.fromJson(json, type)

    /** The body of a successful call; otherwise null, with the failure's text in [apiMessages]. */
    private suspend fun <T> send(call: Call<T>): T? {
        val response = try {
            call.awaitResponse()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // A timeout and an unknown host get their own texts; any other exception reads as the
            // server being down.
            result = when (e) {
                is SocketTimeoutException -> "Connection Timeout. Please try again."
                is UnknownHostException -> "Internet connection is required."
                else -> SERVER_DOWN
            }
            authStatus.post(result!!)
            return null
        }
        // A successful call with no body also returns null, and posts nothing.
        if (response.isSuccessful) return response.body()
        // 401 and 5xx have fixed texts. Other errors use the server's message, or SERVER_DOWN when
        // the error body is missing or unreadable.
        result = when {
            response.code() == 401 -> "Session timeout."
            response.code() >= 500 -> SERVER_DOWN
            else -> response.errorBody()?.string()
                ?.let { runCatching { store.gson.fromJson(it, ErrorResponse::class.java).message }.getOrNull() }
                ?: SERVER_DOWN
        }
        authStatus.post(result!!)
        return null
    }

    companion object {
        const val PAGE_SIZE = 10
        const val IDLE = "IDLE"
        const val NOT_FOUND = "Transaction not found."
        const val SERVER_DOWN = "Server down. Please try again later."
    }
}
