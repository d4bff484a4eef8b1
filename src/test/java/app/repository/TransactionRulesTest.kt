/*
 * Covers the rules behind the QR and void/refund screens. It checks how the keypad builds an
 * amount from digits and that the generated QR bitmap, with a logo drawn on it, decodes back to
 * the QR's Base64 text. It also checks the void/refund request path, the zero-padded PIN, that
 * only a refund carries the reason, and that a server error message reaches the view model.
 */
package app.repository

import android.graphics.Bitmap
import android.graphics.Color
import app.di.AppComponent2
import app.di.module.AppModule
import app.di.module.GsonModule
import app.di.module.MainModule
import app.di.module.RetrofitModule
import app.refund.RefundCall
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valdavio.pay.merchantapp.model.QR
import com.valdavio.pay.merchantapp.viewmodel.CalculatorViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the QR and void/refund screens: keypad digits, the QR image, the void/refund request. */
@RunWith(RobolectricTestRunner::class)
class TransactionRulesTest {
    private val server = MockWebServer()

    /**
     * The server property is set just before the graph is built, because the graph reads it then.
     */
    private fun component(): AppComponent2 {
        System.setProperty("merchant.server.url", server.url("/").toString())
        return AppComponent2(RetrofitModule(), AppModule(), GsonModule(), MainModule(), RuntimeEnvironment.getApplication())
    }

    @After fun stop() {
        server.shutdown()
        System.clearProperty("merchant.server.url")
    }

    @Test fun keypadDigitsShiftInFromTheRight() {
        val calculator = CalculatorViewModel()
        // The leading 0 adds nothing; 1, 2, 3, 4 then shift in from the right, giving "1234".
        listOf(0, 1, 2, 3, 4).forEach(calculator::appendDigit)
        assertEquals("1234", calculator.qr.inputWithoutDecimalPoint)
        // The displayed amount is the digits with two decimal places, so "1234" becomes "12.34".
        assertEquals("12.34", calculator.qr.input)
        // The LiveData holds the same QR object, not a copy.
        assertSame(calculator.qr, calculator.qrLiveData.value)
    }

    @Test fun qrImageDecodesToTheQrText() {
        val qr = QR("12.34", "1234", "M0001", "1", "2", "Kopi Corner Sdn Bhd", "Kopi Corner KLCC", "MYR", "1", "0a1b2c3d")
        val logo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // A 400-pixel image with a 48-pixel logo on it; the !! fails the test if no bitmap is
        // produced.
        val image = component().merchantQrViewModelProvider.get().generateQrBitmap(qr.getBase64encoded(), logo, 400)!!
        val pixels = IntArray(400 * 400).also { image.getPixels(it, 0, 400, 0, 0, 400, 400) }
        // ZXing's reader must still recover the full text despite the logo drawn over the code.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(400, 400, pixels)))).text
        assertEquals(qr.getBase64encoded(), text)
    }

    @Test fun voidRefundSendsThePinAndOnlyARefundReason() = runBlocking {
        // One 403 reply for each of the two calls below.
        repeat(2) { server.enqueue(MockResponse().setResponseCode(403).setBody("{\"message\":\"Invalid PIN\"}")) }
        val viewModel = component().transactionViewModelProvider.get()
        viewModel.transactionId = "VP0000000125"
        viewModel.refundReason = "Damaged"
        // RefundCall is invoked directly; a PIN of 1234 is sent as six digits, "001234".
        RefundCall(viewModel, 1234, "VOID")()
        server.takeRequest().let {
            assertEquals("/transactions/VP0000000125/void", it.path)
            assertEquals("{\"pin\":\"001234\"}", it.body.readUtf8())
        }
        // The same reason is set for both calls, but only the REFUND body includes it.
        RefundCall(viewModel, 654321, "REFUND")()
        server.takeRequest().let {
            assertEquals("/transactions/VP0000000125/refund", it.path)
            assertEquals("{\"pin\":\"654321\",\"reason\":\"Damaged\"}", it.body.readUtf8())
        }
        // The message from the 403 body is passed on to apiMessages.
        assertEquals("Invalid PIN", viewModel.refundApi.apiMessages.value)
    }
}
