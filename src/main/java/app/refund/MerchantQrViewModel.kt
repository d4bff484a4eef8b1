/*
 * Builds QR content for the merchant screens. generateQr completes a QR with merchant fields
 * fetched from the profile endpoint and publishes it through qrData; generateQrBitmap draws a text
 * as a QR code with a logo in the centre; bitmapLiveData receives the static image decoded by
 * QrImageCallback.
 */
package app.refund

import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.merchant.api.HttpMethod
import app.merchant.api.ReportLocalStore
import app.repository.ChangePinRepository
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.valdavio.pay.merchantapp.model.QR
import retrofit2.awaitResponse

/**
 * The dynamic QR (the amount typed plus the merchant fields of the signed-in user) and the static
 * QR image.
 */
class MerchantQrViewModel(val repository: ChangePinRepository, private val store: ReportLocalStore) : ViewModel() {
    private val _qrData = MutableLiveData<QR?>()
    val qrData: LiveData<QR?> get() = _qrData
    val bitmapLiveData = MutableLiveData<Bitmap>()

    /**
     * Publishes a copy of [qr] with the merchant fields S01-S06, S08 and S99 that POST profile
     * returns for the signed-in user; they stay empty when that call fails.
     */
    suspend fun generateQr(qr: QR) {
        // Cleared first so observers see null while the profile call runs.
        _qrData.value = null
        val payload = JsonObject()
        // runCatching turns any failure of the call into null, which leaves every field empty.
        val merchant = runCatching {
            repository.apiService.postProfile(store.build("profile", HttpMethod.post, payload, null, null), payload)
                .awaitResponse().body()?.getAsJsonObject("qr")
        }.getOrNull()
        // A JSON null counts as a missing field.
        fun field(key: String) = merchant?.get(key)?.takeUnless { it.isJsonNull }?.asString
        _qrData.value = qr.copy(
            s01 = field("S01"), s02 = field("S02"), s03 = field("S03"), s04 = field("S04"),
            s05 = field("S05"), s06 = field("S06"), s08 = field("S08"), s99 = field("S99")
        )
    }

    /**
     * Draws [base64] as a [size] x [size] QR code (high error correction) with [logo] over its
     * middle fifth.
     */
    fun generateQrBitmap(base64: String, logo: Bitmap, size: Int): Bitmap? {
        // A size of zero or less has no pixels to draw, so no bitmap is returned.
        if (size <= 0) return null
        // High error correction (level H) is what lets a reader recover the modules the logo
        // covers.
        val matrix = QRCodeWriter().encode(
            base64, BarcodeFormat.QR_CODE, size, size,
            mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 1)
        )
        // Row-major: index i is column i % size, row i / size.
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        // E.g. size 500: the logo square is 100 px wide and starts at 200 on both axes.
        val side = size / 5
        val start = (size - side) / 2
        val logoPixels = IntArray(logo.width * logo.height)
        logo.getPixels(logoPixels, 0, logo.width, 0, 0, logo.width, logo.height)
        for (y in 0 until side) for (x in 0 until side) {
            // Nearest-neighbour scaling: for a 200 x 200 logo and side 100, y 50 and x 50 read row
            // 100, column 100.
            val pixel = logoPixels[y * logo.height / side * logo.width + x * logo.width / side]
            // Fully transparent logo pixels (alpha 0) leave the QR pixel as it was.
            if (pixel ushr 24 != 0) pixels[(start + y) * size + start + x] = pixel
        }
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            .apply { setPixels(pixels, 0, size, 0, 0, size, size) }
    }
}
