/*
 * A listener pair for a push-token task. On success the token is handed to the repository to be
 * enabled or disabled on the server; on failure the error is logged and nothing is sent.
 */
package app.merchant.mobile.core.data

import android.util.Log
import app.repository.ChangePinRepository
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/**
 * With the device's push token in hand, enables or disables it on the server.
 */
class TokenEnableCallback(val tokenRepository: ChangePinRepository, val isEnabled: Boolean) : OnSuccessListener<String> {
    /**
     * isEnabled is fixed when the callback is created, so each toggle needs its own callback
     * instance.
     */
    override fun onSuccess(token: String) = tokenRepository.enableToken(token, isEnabled)
}

/** The push token could not be had; nothing is sent. */
object TokenErrorLogger : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e("fcm token", "unavailable", e)
    }
}
