/*
 * Wraps the repository's local database and API service for the main screens. The permission
 * matrix is cached in memory after its first read and reloaded by refreshPermission, which
 * loadMain runs before the screens use it; the profile and transactions calls store their results
 * in the database, whose user LiveData the screens observe. Failed calls return quietly and leave
 * the stored data as it was.
 */
package app.refund

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.merchant.api.HttpMethod
import app.repository.ChangePinRepository
import app.repository.ReportUseCase
import com.google.gson.JsonObject
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.PermissionMatrix
import com.valdavio.pay.merchantapp.model.TodayTransactionInfo
import com.valdavio.pay.merchantapp.model.User
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.Call
import retrofit2.awaitResponse
import java.io.IOException

/**
 * The signed-in user, what its permission matrix allows, the request status the main screens
 * show, and the support FAQ.
 */
class MainViewModel(val repository: ChangePinRepository, val reportUseCase: ReportUseCase) : ViewModel() {
    private val database = repository.preferences.database
    /**
     * Cache for getPermissionMatrix, whose first read blocks the calling thread in runBlocking; a
     * null read is not cached, so the next call queries the database again.
     */
    private var permissionMatrix: PermissionMatrix? = null

    /** The status of the requests of the main screens. */
    val message get() = repository.apiStatus.statusLiveData

    /** False while the permission matrix is being reloaded. */
    val dashboardButtonConfirmObservable = MutableLiveData(true)

    var selectedProductId by reportUseCase::selectedProductId
    var selectedIndex by reportUseCase::selectedIndex

    init {
        // Set as soon as the view model exists, before any FAQ call goes through reportUseCase.
        reportUseCase.apiKey = repository.urlBuilder.context.getString(R.string.faq_api_key)
    }

    /** What the signed-in user may do, read from the session store once after each [refreshPermission]. */
    fun getPermissionMatrix() =
        permissionMatrix ?: runBlocking { database.permissionDao().get() }?.also { permissionMatrix = it }

    fun getUser(): LiveData<User?> = database.userDao().getUser()

    suspend fun loadUser(): User? = database.userDao().get()

    /** Reloads the stored permission matrix of the session. */
    suspend fun refreshPermission() {
        // Uses setValue, which LiveData allows only on the main thread, so this must be called
        // from there.
        dashboardButtonConfirmObservable.value = false
        // Cleared first, so a getPermissionMatrix call during the reload reads the database itself
        // instead of the old matrix.
        permissionMatrix = null
        permissionMatrix = database.permissionDao().get()
        dashboardButtonConfirmObservable.value = true
    }

    /** POST profile: stores the user again, so the report headers show its current names. */
    suspend fun refreshReportSettings() {
        val payload = JsonObject()
        // A failed call or a reply without a user returns early with the stored user unchanged.
        val user = request { repository.apiService.postProfile(headers("profile", payload), payload) }?.get("user") ?: return
        database.userDao().insert(repository.urlBuilder.gson.fromJson(user, User::class.java))
    }

    /** Stores today's sales and void/refund figures from the first page of GET transactions. */
    suspend fun getDashboard() {
        val info = request { repository.apiService.getTransactions(headers("transactions", null), 1, 1) }
            ?.get("today_transaction_info") ?: return
        // Every insert carries id 1, the same key each time.
        database.todayInfoDao().insert(repository.urlBuilder.gson.fromJson(info, TodayTransactionInfo::class.java).apply { id = 1 })
    }

    fun fetchSupport() {
        viewModelScope.launch { reportUseCase.fetchSupport() }
    }

    suspend fun loadFaqQuestions(productId: Int) = reportUseCase.loadFaqQuestions(productId)

    /**
     * No payload means GET, any payload means POST.
     */
    private fun headers(path: String, payload: JsonObject?) =
        repository.urlBuilder.build(path, if (payload == null) HttpMethod.get else HttpMethod.post, payload, null, null)

    /** The body of a successful [call]; null when it failed (the screens report their own failures). */
    private suspend fun request(call: () -> Call<JsonObject>): JsonObject? = try {
        // An error status gives a null body and an IOException is caught, so both come back as
        // null; other exceptions propagate.
        call().awaitResponse().body()
    } catch (e: IOException) {
        null
    }
}

/** Loads what the main screens need before they are used: the permission matrix of the session. */
suspend fun loadMain(mainViewModel: MainViewModel) = mainViewModel.refreshPermission()
