/*
 * Hands the outcome of a password change request to the repository: every HTTP response, whatever
 * its status, goes to postResult with the fallback text below, and a request that got no response
 * at all goes to postFailure.
 */
package app.merchant.mobile.core.repository

import app.repository.ChangePinRepository
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Posts the server's answer to a password change ("Password successfully changed.",
 * "*Incorrect old password", ...) for ChangePasswordFragment.
 */
class PasswordChangeCallback(val repository: ChangePinRepository) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) =
        repository.postResult(response, "Unable to change your password. Please try again.")

    override fun onFailure(call: Call<JsonObject>, t: Throwable) = repository.postFailure(t)
}
