/*
 * Runs the merchant session calls and reports each outcome as text on the shared AuthStatus. Login
 * and forgot password go through send, which turns connection errors, server errors and the
 * server's error body into one message on the channel it is given. The session check and logout
 * read only the status code. A successful login stores the session and the remember-me choice;
 * logout clears the session only after the server answered below 500. Coroutine cancellation is
 * rethrown in every catch rather than reported.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.merchant.api.AuthStatus
import app.merchant.api.HttpMethod
import app.merchant.api.MerchantApi
import app.merchant.api.ReportLocalStore
import app.merchant.api.ReportPreferences
import com.google.gson.JsonObject
import com.valdavio.pay.merchantapp.model.Credential
import com.valdavio.pay.merchantapp.model.ErrorResponse
import kotlinx.coroutines.CancellationException
import retrofit2.Call
import retrofit2.Response
import retrofit2.awaitResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest

/**
 * The merchant session on the server: login, forgot password, session check and logout. Results
 * go to [status] as the texts the screens match.
 */
class AuthInteractor(
    context: Context,
    val merchantApi: MerchantApi,
    val status: AuthStatus,
    val preferences: ReportPreferences,
    val store: ReportLocalStore
) {
    /** Whether a successful login is remembered for the next start. */
    var rememberMe = false

    /** POST merchant_sessions signed with sha256(user id + password); stores the session on success. */
    suspend fun login(credential: Credential) {
        // Posted on status.message before any network work, so progress shows while the call runs.
        status.post(status.message, "Authenticating..")
        // Missing fields become empty strings, so the body and the signature are still built.
        val userId = credential.userId.orEmpty()
        val password = credential.password.orEmpty()
        val body = JsonObject().apply {
            addProperty("user_login_id", userId)
            addProperty("password", password)
        }
        // The SHA-256 is taken over the user id directly followed by the password, with two
        // lowercase hex digits per byte, so the signature is always 64 characters.
        val signature = MessageDigest.getInstance("SHA-256").digest((userId + password).toByteArray())
            .joinToString("") { "%02x".format(it) }
        // A failed call or a null body both end here, since send has already posted the failure.
        val reply = send(status.message, merchantApi.createMerchantSession(signature, body),
            "Unable to login. Please try again later.")?.body() ?: return
        store.saveSession(reply)
        // Written only after a successful login, so a failed attempt keeps the previous choice.
        preferences.putBoolean("remember_me", rememberMe)
        // A new session starts with no request status left from the last one.
        status.post("IDLE")
        status.post(status.message, "LOGIN_SUCCESSFUL")
    }

    /** POST forgot_password; the reply also goes to the request status, which the confirmation dialog shows. */
    suspend fun resetPassword(email: String, userId: String) {
        val body = JsonObject().apply {
            addProperty("user_login_id", userId)
            addProperty("email", email)
        }
        val failure = "Unable to sent a new password. Please try again."
        // The same text is used for client errors without a message and, passed as down, for 5xx
        // replies and for connection errors other than timeout or no network.
        val reply = send(status.message, merchantApi.postForgotPassword(emptyMap(), body), failure, failure)?.body() ?: return
        // The reply is read as a JSON object holding a message string.
        val text = reply["message"].asString
        status.post(text)
        status.post(status.message, text)
    }

    /** PATCH merchant_sessions: true while the stored session is open, false once the server dropped it, null when unknown. */
    suspend fun checkSession(): Boolean? {
        // Without a stored token there is no session to ask about, so no call is made.
        if (store.token == null) return null
        val code = try {
            merchantApi.updateMerchantSessions(headers(), JsonObject()).awaitResponse().code()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return null
        }
        // 401 gives false and any 2xx gives true. Every other code, such as 403 or 500, leaves the
        // state unknown.
        return if (code == 401) false else if (code in 200..299) true else null
    }

    /** DELETE merchant_sessions, then forgets the session here; a server that cannot be reached keeps it. */
    suspend fun logout() {
        status.post("Logging out..")
        try {
            // A 5xx keeps the local session. Any other reply, 401 included, lets logout go on.
            if (merchantApi.deleteMerchantSession(headers()).awaitResponse().code() >= 500) return status.post(SERVER_DOWN)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            return status.post(connectionFailure(e))
        }
        // The store is emptied before LOGOUT_SUCCESSFUL is posted, so anything reacting to that
        // text finds no session left.
        clearSession()
        status.post("LOGOUT_SUCCESSFUL")
    }

    suspend fun clearSession() = store.clearSession()

    /**
     * Builds the merchant_sessions header map as for a POST with no payload. The session check and
     * logout both use it.
     */
    private fun headers() = store.build("merchant_sessions", HttpMethod.post, null, null, null)

    /** The reply of a successful call; otherwise null, with the failure's text on [channel]. */
    private suspend fun <T> send(channel: MutableLiveData<String>, call: Call<T>, failure: String, down: String = SERVER_DOWN): Response<T>? {
        val response = try {
            call.awaitResponse()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            status.post(channel, connectionFailure(e, down))
            return null
        }
        if (response.isSuccessful) return response
        // For a 5xx the text is down. Otherwise it is the message parsed from the error body, or
        // failure when that body is missing, is not JSON, or has no message.
        status.post(channel, if (response.code() >= 500) down else response.errorBody()?.string()
            ?.let { runCatching { store.gson.fromJson(it, ErrorResponse::class.java).message }.getOrNull() } ?: failure)
        return null
    }

    /**
     * Any exception other than a timeout or an unknown host gives down, which defaults to
     * SERVER_DOWN.
     */
    private fun connectionFailure(e: Exception, down: String = SERVER_DOWN) = when (e) {
        is SocketTimeoutException -> "Connection Timeout. Please try again."
        is UnknownHostException -> "Internet connection is required."
        else -> down
    }

    companion object {
        const val SERVER_DOWN = "Server down. Please try again later."
    }
}
