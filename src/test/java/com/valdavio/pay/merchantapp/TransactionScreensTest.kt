/*
 * Exercises the money screens of MainActivity for a company user who is logged in and on home
 * before every test. open() always returns to home first, then taps a card and waits until the
 * destination fragment is resumed. Views are looked up across the whole shell, and progress is
 * read from the string value of the auth status LiveData. The keypad test changes the default
 * locale, and restoreLocale resets it after each test.
 */
package com.valdavio.pay.merchantapp

import android.content.ClipboardManager
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.view.adapter.TransactionAdapter
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.Locale

/** Keypad and dynamic QR, transaction list and detail, void and refund, from the home screen of a signed-in company user against the stand-in merchant server. */
@RunWith(RobolectricTestRunner::class)
class TransactionScreensTest : ScreenHarness() {
    /**
     * Captured when the test instance is built, before any test changes the locale.
     */
    private val locale: Locale = Locale.getDefault()
    private val status get() = app.loggedComponent.appComponent.authStatusProvider.get().statusLiveData.value

    @Before fun start() {
        login("company01", "Company@123")
        openShell()
    }

    @After fun restoreLocale() = Locale.setDefault(locale)

    private fun <T : View> view(id: Int): T = shell.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun click(vararg ids: Int) = ids.forEach { view<View>(it).performClick() }
    /**
     * popBackStack with inclusive false leaves home on top, so every card tap starts from home
     * whatever screen the previous step left open.
     */
    private fun open(card: Int, destination: Int) {
        nav.popBackStack(R.id.homeFragment, false)
        idleUntil { nav.currentDestination?.id == R.id.homeFragment }
        click(card)
        idleUntil { nav.currentDestination?.id == destination && current().isResumed }
    }
    /**
     * FragmentManager.findFragment on the inner host's view yields its NavHostFragment, whose
     * primary navigation fragment is the screen on top.
     */
    private fun current(): Fragment = FragmentManager.findFragment<Fragment>(view(R.id.sub_main_fragment_host))
        .childFragmentManager.primaryNavigationFragment!!
    private fun list() = view<RecyclerView>(R.id.transactionRV)
    /**
     * Only rows that are already laid out have a view holder; the !! fails otherwise.
     */
    private fun tapRow(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test fun keypadRulesAndDynamicQr() {
        open(R.id.getQRCardView, R.id.calculatorFragment)
        // Under the German locale, whose decimal separator is a comma, the amount must still be
        // shown with a dot.
        Locale.setDefault(Locale.GERMANY)
        fun keys(vararg ids: Int) = click(*ids).let { text(R.id.inputTV) }
        // Digits enter from the right as cents: 4 then 9 give 0.49, clear drops the last digit
        // (0.04, then 0.00), and 5 then 0 give 0.50. The QR button is disabled at 0.49 and enabled
        // at 0.50.
        assertEquals("0.49", keys(R.id.fourKeyButton, R.id.nineKeyButton))
        assertFalse(view<View>(R.id.getQRButton).isEnabled)
        assertEquals("0.04", keys(R.id.clearKeyButton))
        assertEquals("0.00", keys(R.id.clearKeyButton))
        assertEquals("0.50", keys(R.id.fiveKeyButton, R.id.zeroKeyButton))
        assertTrue(view<View>(R.id.getQRButton).isEnabled)
        // The point key adds nothing. After 1, 2, 3, 4 and point the amount is 12.34, clear gives
        // 1.23, and a further 4 returns to 12.34 before the QR is requested.
        assertEquals("0.00", keys(R.id.clearKeyButton, R.id.clearKeyButton, R.id.pointKeyButton))
        assertEquals("12.34", keys(R.id.oneKeyButton, R.id.twoKeyButton, R.id.threeKeyButton, R.id.fourKeyButton, R.id.pointKeyButton))
        assertEquals("1.23", keys(R.id.clearKeyButton))
        Locale.setDefault(locale)
        keys(R.id.fourKeyButton, R.id.getQRButton)
        idleUntil { nav.currentDestination?.id == R.id.QRFragment && view<ImageView>(R.id.qrIV).drawable != null }
        assertEquals("RM12.34", text(R.id.transactionAmtTV))
        assertEquals("Kopi Corner Sdn Bhd", text(R.id.merchantRetailNameTV))
        val qr = app.loggedComponent.appComponent.merchantQrViewModelProvider.get().qrData.value!!
        assertEquals("Kopi Corner KLCC", text(R.id.retailBranchNameTV))
        // The QR bitmap is decoded with ZXing and must encode exactly the view model's base64
        // payload.
        val image = (view<ImageView>(R.id.qrIV).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels))))
        assertEquals(qr.getBase64encoded(), decoded.text)
        click(R.id.doneButton)
        // Done replaces the QR screen with the transaction record, with home directly beneath it.
        idleUntil { nav.currentDestination?.id == R.id.transactionRecordFragment }
        assertEquals(R.id.homeFragment, nav.previousBackStackEntry?.destination?.id)
    }

    @Test fun transactionListPagesAndOpensTheDetail() {
        open(R.id.transactionDetailsCardView, R.id.transactionRecordFragment)
        // Waits for more than ten rows, an IDLE status and a laid-out first row before checking
        // order, labels and colours.
        idleUntil { (list().adapter?.itemCount ?: 0) > 10 && status == "IDLE" && list().findViewHolderForAdapterPosition(0) != null }
        val rows = (list().adapter as TransactionAdapter).currentList!!.map { it!! }
        assertEquals(rows.map { it.tEnd }.sortedDescending(), rows.map { it.tEnd })
        val row = list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ref No: ${rows[0].lastSixId}", row.findViewById<TextView>(R.id.refNoTV).text.toString())
        // SALE rows use turquoise and all other types use magenta, while the label text is the
        // same sales placeholder for every row.
        assertEquals(app.getColor(if (rows[0].type == "SALE") R.color.turquoise else R.color.magenta),
            row.findViewById<TextView>(R.id.transactionTypeTV).currentTextColor)
        assertEquals(app.getString(R.string.sales_placeholder), row.findViewById<TextView>(R.id.transactionTypeTV).text.toString())
        // Only rows with a view holder are checked: the promo label must be visible exactly when
        // hasPromoCode is true.
        rows.indices.forEach { i -> list().findViewHolderForAdapterPosition(i)?.itemView?.let { assertEquals(rows[i].hasPromoCode == true,
            it.findViewById<View>(R.id.promoCodeTV).visibility == View.VISIBLE) } }
        click(R.id.refreshIB)
        // The refresh click sets the status to Loading.. at once, before any idling.
        assertEquals("Loading..", status)
        idleUntil { status == "IDLE" }
        tapRow(0)
        idleUntil { nav.currentDestination?.id == R.id.transactionDetailFragment && text(R.id.refNoTV) == rows[0].lastSixId }
        assertEquals(rows[0].paymentMethod, text(R.id.paymentMethodTV))
        assertEquals("RM${rows[0].amount}", text(R.id.paidAmountTV))
        assertTrue(text(R.id.totalAmountTV).startsWith("RM"))
        // The void/refund button is hidden on the first row's detail, and a long press on the
        // reference copies lastSixId to the clipboard.
        assertEquals(View.GONE, view<View>(R.id.voidRefundBtn).visibility)
        view<View>(R.id.refNoCV).performLongClick()
        assertEquals(rows[0].lastSixId, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    /**
     * Searches by reference on the filter screen, reloads the result list, opens the detail and
     * runs the PIN dialog through to the void or refund reply. card, filter and results are the
     * ids of the home card and the two screens, and reply is the expected dialog message.
     */
    private fun voidOrRefund(card: Int, filter: Int, results: Int, refNo: String, reply: String) {
        open(card, filter)
        assertFalse(view<View>(R.id.searchButton).isEnabled)
        view<EditText>(R.id.refNoET).setText("000000")
        click(R.id.searchButton)
        // An unknown reference puts Transaction not found. in the status and stays on the filter
        // screen, with search enabled again.
        idleUntil { status == "Transaction not found." && view<View>(R.id.searchButton).isEnabled }
        assertEquals(filter, nav.currentDestination?.id)
        view<EditText>(R.id.reasonET).setText("Damaged")
        view<EditText>(R.id.refNoET).setText(refNo)
        click(R.id.searchButton)
        fun found() = list().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.refNoTV)?.text.toString() == "Ref No: $refNo"
        idleUntil { nav.currentDestination?.id == results && found() }
        // Emptying the search table empties the shown list, and refresh refills it from the
        // server.
        runBlocking { app.loggedComponent.appComponent.roomDBProvider.get().searchDao().deleteAll() }
        idleUntil { list().adapter!!.itemCount == 0 }
        click(R.id.refreshIB)
        idleUntil { found() }
        tapRow(0)
        idleUntil { nav.currentDestination?.id == R.id.transactionDetailFragment && text(R.id.refNoTV) == refNo }
        click(R.id.voidRefundBtn)
        val detail = current()
        idleUntil { detail.childFragmentManager.findFragmentByTag("PIN_DIALOG")?.view != null }
        val pin = detail.childFragmentManager.findFragmentByTag("PIN_DIALOG")!!.requireView()
        val confirm = pin.findViewById<View>(R.id.confirm_button)
        val fields = listOf(R.id.pinInput1ET, R.id.pinInput2ET, R.id.pinInput3ET, R.id.pinInput4ET, R.id.pinInput5ET, R.id.pinInput6ET)
        // Puts one digit into each PIN field in order, so five digits leave the sixth field empty
        // and confirm disabled.
        fun type(digits: String) = digits.forEachIndexed { i, c -> pin.findViewById<EditText>(fields[i]).setText("$c") }
        type("11111")
        assertFalse(confirm.isEnabled)
        type("111111")
        confirm.performClick()
        // A wrong six-digit PIN shows the incorrect-PIN text and re-enables confirm.
        idleUntil { pin.findViewById<View>(R.id.incorrectPinTV).visibility == View.VISIBLE && confirm.isEnabled }
        val first = pin.findViewById<EditText>(fields[0])
        first.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6))
        // The key input log must have entries, and none of them may name the key code.
        assertTrue(ShadowLog.getLogsForTag("key input").let { it.isNotEmpty() && it.none { log -> "KEYCODE" in log.msg || "keycode" in log.msg } })
        type("654321")
        // The PIN fields mask digits with a dot glyph.
        assertEquals('●', first.transformationMethod.getTransformation(first.text, first).subSequence(0, 1)[0])
        confirm.performClick()
        idleUntil { detail.childFragmentManager.findFragmentByTag("VOID_REFUND_ALERT_DIALOG")?.view != null }
        assertEquals(reply, detail.childFragmentManager.findFragmentByTag("VOID_REFUND_ALERT_DIALOG")!!
            .requireView().findViewById<TextView>(R.id.dialogMessageTV).text.toString())
    }

    @Test fun voidAndRefundThroughThePinDialog() {
        voidOrRefund(R.id.voidCardView, R.id.voidFilterFragment, R.id.searchedVoidTransactionResultFragment,
            "000125", "Your void is being processed")
        voidOrRefund(R.id.refundCardView, R.id.refundFilterFragment, R.id.searchedRefundTransactionResultFragment,
            "000127", "Your refund is being processed")
        open(R.id.transactionDetailsCardView, R.id.transactionRecordFragment)
        // The two newest records must be the refund and then the void just made.
        idleUntil { (list().adapter as TransactionAdapter).currentList?.take(2)?.map { it?.type } == listOf("REFUND", "VOID") }
    }
}
