/*
 * Handles the response of the static QR request: a decodable image body goes to bitmapLiveData,
 * otherwise a message goes to the repository's status, and a request with no response goes to
 * postFailure.
 */
package app.merchant.mobile.core.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import app.repository.ChangePinRepository
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Decodes the static QR image the server sends into [bitmapLiveData]; anything else posts
 * "Unable to fetch QR. Please try again" (or "Session timeout." on 401).
 */
class QrImageCallback(val bitmapLiveData: MutableLiveData<Bitmap>, val repository: ChangePinRepository) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // An error status leaves body() null, and bytes that are no image make decodeStream return
        // null, so both fall through to the status messages; use closes the stream either way.
        val bitmap = response.body()?.byteStream()?.use { BitmapFactory.decodeStream(it) }
        when {
            bitmap != null -> bitmapLiveData.postValue(bitmap)
            response.code() == 401 -> repository.apiStatus.post("Session timeout.")
            else -> repository.apiStatus.post("Unable to fetch QR. Please try again")
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) = repository.postFailure(t)
}
