/*
 * Carries settings calls to the merchant server and posts their outcome to the shared AuthStatus
 * as plain text. postResult and postFailure match the two halves of a Retrofit callback: one reads
 * a finished response, the other a thrown error. enableToken enqueues its own call and reports
 * only refusals, so a successful change posts nothing. Because the calls are enqueued, results
 * arrive later on Retrofit's callback rather than when the method returns.
 */
package app.repository

import app.merchant.api.AuthStatus
import app.merchant.api.HttpMethod
import app.merchant.api.MerchantApi
import app.merchant.api.ReportLocalStore
import app.merchant.api.ReportPreferences
import com.google.gson.JsonObject
import com.valdavio.pay.merchantapp.model.ErrorResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

/**
 * The settings' way to the server: the stored session ([urlBuilder] makes the header map of each
 * call), the merchant API, and the shared status that the screens observe.
 */
class ChangePinRepository(
    val preferences: ReportPreferences,
    val urlBuilder: ReportLocalStore,
    val apiStatus: AuthStatus,
    val apiService: MerchantApi
) {
    /**
     * Posts the outcome of a finished call: the server's message, or [fallback] when it sent none.
     * A 401 means the session is gone.
     */
    fun postResult(response: Response<*>, fallback: String) {
        // 401 is checked first so it always gets the fixed session text instead of whatever the
        // error body says.
        val message = when {
            response.code() == 401 -> "Session timeout."
            // A successful body yields a message only when it is a JsonObject with a message
            // field; otherwise fallback is posted.
            response.isSuccessful -> (response.body() as? JsonObject)?.get("message")?.asString
            else -> runCatching {
                // A missing or unparsable error body is caught and turns into fallback.
                urlBuilder.gson.fromJson(response.errorBody()!!.charStream(), ErrorResponse::class.java).message
            }.getOrNull()
        }
        apiStatus.post(message ?: fallback)
    }

    /**
     * Every failure other than a timeout is reported as a missing internet connection.
     */
    fun postFailure(t: Throwable) = apiStatus.post(
        if (t is SocketTimeoutException) "Connection Timeout. Please try again." else "Internet connection is required."
    )

    /**
     * Tells the server to send, or stop sending, pushes to this device's [token]. A refusal posts
     * "fcm_token_enable_failed" or "fcm_token_disable_failed".
     */
    fun enableToken(token: String, enabled: Boolean) {
        val payload = JsonObject()
        payload.addProperty("fcm_token", token)
        payload.addProperty("notification_enabled", enabled)
        val failed = if (enabled) "fcm_token_enable_failed" else "fcm_token_disable_failed"
        // The same payload is given to build and sent as the body, so the header map is made for
        // exactly what is sent.
        apiService.postSettings(urlBuilder.build("settings", HttpMethod.post, payload, null, null), payload)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // The failure keys are posted as they are, for the screen to match.
                    if (response.code() == 401) apiStatus.post("Session timeout.")
                    else if (!response.isSuccessful) apiStatus.post(failed)
                }

                // Every thrown error, a timeout included, counts as a refusal.
                override fun onFailure(call: Call<Void>, t: Throwable) = apiStatus.post(failed)
            })
    }
}
