/*
 * Keeps two LiveData channels plus the last posted text, and sends each post through the delivery
 * method that suits the calling thread.
 */
package app.merchant.api

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * The app-wide request status. [message] carries the auth results (login, forgot password, session
 * timeout) that the login screen and the shell log-out watch; [statusLiveData] carries the status
 * of every other request. [status] is the last text posted on either.
 */
class AuthStatus {
    var status = "IDLE"
    val message = MutableLiveData<String>()
    val statusLiveData = MutableLiveData<String>()

    /** Posts [text] as the status of a request; from the main thread it is delivered at once. */
    fun post(text: String) = post(statusLiveData, text)

    fun post(liveData: MutableLiveData<String>, text: String) {
        status = text
        // setValue only works on the main thread, so other threads use postValue. postValue
        // delivers later and keeps only the newest text if several arrive first: posting A then B
        // from a worker may show observers only B. status is set before either call, so it can run
        // ahead of what observers have seen.
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = text else liveData.postValue(text)
    }
}
