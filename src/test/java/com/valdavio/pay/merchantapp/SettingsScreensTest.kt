/*
 * Drives the settings tab and the support FAQ inside a Robolectric MainActivity that is logged in
 * against the per-test server. tab() logs in, optionally edits the stored permission matrix, opens
 * the shell and waits for the chosen bottom tab. The helpers then look views up only inside the
 * fragment currently on top, which is resolved again on every call. Server effects are checked
 * through OkHttp log lines, the notification channel, SharedPreferences and direct API calls made
 * with the stored session token.
 */
package com.valdavio.pay.merchantapp

import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.valdavio.pay.merchantapp.model.PermissionMatrix
import com.valdavio.pay.merchantapp.view.main.MainFragment
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.MerchantServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Settings and the support FAQ from the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : ScreenHarness() {
    private val prefs get() = app.getSharedPreferences("sway_spref", Context.MODE_PRIVATE)
    private val component get() = app.authComponent.appComponent
    /**
     * Walks from the activity to the outer host, its primary navigation fragment, the inner
     * sub_main host and that host's primary navigation fragment. It therefore always yields the
     * tab or sub-screen on top right now, and the !! fails the test while any link is missing.
     */
    private val screen: Fragment get() = (shell.context as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.main_fragment_host)!!.childFragmentManager.primaryNavigationFragment!!.childFragmentManager
        .findFragmentById(R.id.sub_main_fragment_host)!!.childFragmentManager.primaryNavigationFragment!!
    private val main get() = (screen as MainFragment).mainViewModel

    /**
     * The matrix is read from Room and turned into a JSON tree for denied to change. It is then
     * converted back and inserted, all before openShell, so the shell opens on the edited flags.
     * The wait also requires the view model to hold a matrix.
     */
    private fun tab(id: String, password: String, tab: Int, denied: (JsonObject) -> Unit = {}) {
        login(id, password)
        val db = component.roomDBProvider.get()
        runBlocking {
            val matrix = component.gsonProvider.get().toJsonTree(db.permissionDao().get()).asJsonObject
            denied(matrix)
            db.permissionDao().insert(component.gsonProvider.get().fromJson(matrix, PermissionMatrix::class.java))
        }
        openShell()
        shell.findViewById<BottomNavigationView>(R.id.bottomNV).selectedItemId = tab
        idleUntil { nav.currentDestination?.id == tab && screen.view != null && main.getPermissionMatrix() != null }
    }

    private fun <T : View> find(id: Int): T = screen.requireView().findViewById(id)
    private fun click(id: Int) = find<View>(id).performClick()
    private fun open(id: Int, destination: Int) { click(id); idleUntil { nav.currentDestination?.id == destination && screen.view != null } }
    private fun back(destination: Int) { nav.popBackStack(); idleUntil { nav.currentDestination?.id == destination && screen.view != null } }
    private fun type(vararg fields: Pair<Int, String>) = fields.forEach { find<EditText>(it.first).setText(it.second) }
    private fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }
    private fun dialogShown() = idleUntil { screen.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG") != null }
    /**
     * Waits until the list has laid out at least one row, so callers can safely index child 0.
     */
    private fun rows(): RecyclerView = find<RecyclerView>(R.id.includedRV).also { idleUntil { it.childCount > 0 } }
    private fun channel() = app.getSystemService(NotificationManager::class.java).getNotificationChannel(prefs.getString("notification_id", null))

    @Test fun settingsPasswordPinStaticQrSwitchesVersionLogout() {
        // Collects OkHttp log lines that mention the settings endpoint. A copy-on-write list is
        // used because the handler can be called from other threads while the test thread polls
        // the list.
        val sent = CopyOnWriteArrayList<String>()
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(object : Handler() {
            override fun publish(r: LogRecord) { if ("/settings (" in r.message) sent += r.message }
            override fun flush() {}
            override fun close() {}
        })
        tab("company01", "Company@123", R.id.settingFragment)
        assertEquals("1.0.52", find<TextView>(R.id.versionTV).text)
        // Each card click flips one setting. Afterwards sound must be off in both the preferences
        // and the channel, and vibration must be on in both.
        click(R.id.soundCV)
        click(R.id.vibrateCV)
        assertFalse(prefs.getBoolean("is_sound_enable", true) || channel().sound != null)
        assertTrue(prefs.getBoolean("is_vibrate_enable", false) && channel().shouldVibrate())
        click(R.id.notificationCV)
        assertEquals(NotificationManager.IMPORTANCE_NONE, channel().importance)
        // This is the expected size of the request that turns notifications off: a JSON body with
        // the current FCM token and notification_enabled false. OkHttp logs that body's byte
        // count.
        val off = """{"fcm_token":"${FirebaseMessaging.getInstance().token.result}","notification_enabled":false}""".length
        // Waits until the last logged request has that body length and every logged line pairs
        // with a 204 reply (replies × 2 equals all lines), so no settings call is still pending or
        // has failed.
        idleUntil { sent.lastOrNull { it.startsWith("-->") }?.endsWith("($off-byte body)") == true && sent.count { it.startsWith("<-- 204") } * 2 == sent.size }

        open(R.id.changePasswordCardView, R.id.changePasswordFragment)
        // A confirmation that differs from the new password keeps the button disabled. Once it
        // matches, a wrong old password must show the incorrect-password text, and the right one
        // must show the success toast.
        type(R.id.oldPasswordET to "Wrong@123", R.id.newPasswordET to "Newpass@12", R.id.confirmNewPasswordET to "Newpass@1")
        assertFalse(find<View>(R.id.changePasswordButton).isEnabled)
        type(R.id.confirmNewPasswordET to "Newpass@12")
        click(R.id.changePasswordButton)
        idleUntil { find<View>(R.id.incorrectOldPassTV).visibility == View.VISIBLE }
        type(R.id.oldPasswordET to "Company@123")
        click(R.id.changePasswordButton)
        toast("Password successfully changed.")
        back(R.id.settingFragment)

        open(R.id.changePinCardView, R.id.changePINFragment)
        // The mismatch text and the disabled button track both fields, so editing the new PIN
        // after a match brings them back.
        type(R.id.newPinET to "112233", R.id.confirmNewPinET to "112234")
        assertTrue(find<View>(R.id.pinMismatchTV).visibility == View.VISIBLE && !find<View>(R.id.changePinButton).isEnabled)
        type(R.id.confirmNewPinET to "112233")
        assertTrue(find<View>(R.id.changePinButton).isEnabled)
        type(R.id.newPinET to "112299")
        assertTrue(find<View>(R.id.pinMismatchTV).visibility == View.VISIBLE && !find<View>(R.id.changePinButton).isEnabled)
        // The PIN field shows a mask glyph instead of the typed digit.
        find<EditText>(R.id.newPinET).let { assertEquals('∗', it.transformationMethod.getTransformation(it.text, it).subSequence(0, 1)[0]) }
        type(R.id.newPinET to "112233")
        click(R.id.changePinButton)
        toast("PIN successfully updated.")
        back(R.id.settingFragment)

        open(R.id.staticQRCardView, R.id.staticQRFragment)
        // The spinner selection arrives asynchronously, so the test waits for it before asking for
        // a QR.
        idleUntil { find<AppCompatSpinner>(R.id.outletSpinner).selectedItem == "Kopi Corner KLCC" }
        click(R.id.getQRButton)
        idleUntil { find<ImageView>(R.id.qrIV).drawable != null }
        back(R.id.settingFragment)

        // The token is taken before logout so the server's 401 for it can be checked afterwards.
        // Logout must also finish the activity and clear the stored token.
        val token = prefs.getString("session_token", null)
        click(R.id.logout_btn)
        idleUntil { (shell.context as FragmentActivity).isFinishing }
        assertNull(prefs.getString("session_token", null))
        assertEquals(401, component.merchantApiProvider.get().updateMerchantSessions(mapOf("Authorization" to token!!), JsonObject()).execute().code())
        // Logging in with the new password, and voiding with the new PIN (200), show that both
        // changes reached the server.
        login("company01", "Newpass@12")
        assertNotNull(prefs.getString("session_token", null))
        val pin = JsonObject().apply { addProperty("pin", "112233") }
        assertEquals(200, component.merchantApiProvider.get().postToTransactionUrl(
            mapOf("Authorization" to prefs.getString("session_token", null)!!), "transactions/VP0000000101/void", pin).execute().code())
    }

    @Test fun deniedSettingsAndSupportShowTheMessage() {
        // Signs in as an outlet user whose matrix has notification changes and support viewing
        // switched off.
        tab("outlet01", "Outlet@123", R.id.settingFragment) {
            it.addProperty("canChangeReceivingNotification", false)
            it.addProperty("canViewSupport", false)
        }
        val switch = find<SwitchMaterial>(R.id.notificationSwitch)
        val before = switch.isChecked
        val now = SystemClock.uptimeMillis()
        // The card receives a touch-down and then a click. With the permission denied, a message
        // dialog must appear and the switch must keep its prior state.
        find<View>(R.id.notificationCV).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        click(R.id.notificationCV)
        dialogShown()
        assertEquals(before, switch.isChecked)
        // screen is captured once because its getter resolves again on each call. The dialog is
        // removed synchronously so that the next dialogShown waits for a new one.
        val settings = screen
        settings.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG")!!.let { settings.childFragmentManager.beginTransaction().remove(it).commitNow() }
        // The static QR card is gated for this user too: it shows the message and navigation stays
        // on settings.
        click(R.id.staticQRCardView)
        dialogShown()
        assertEquals(R.id.settingFragment, nav.currentDestination?.id)
        shell.findViewById<BottomNavigationView>(R.id.bottomNV).selectedItemId = R.id.supportFragment
        idleUntil { nav.currentDestination?.id == R.id.supportFragment && screen.view != null }
        // The support list still loads without a message; only tapping a row brings up the dialog.
        rows()
        assertNull(screen.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG"))
        rows().getChildAt(0).performClick()
        dialogShown()
    }

    @Test fun supportProductsTopicsItemsRefreshAndFailure() {
        tab("company01", "Company@123", R.id.supportFragment)
        // The support tab lists three products. The first opens a topic list of two rows, and the
        // second topic opens the content screen with one question.
        assertEquals(listOf("Dynamic QR", "Void and Refund", "Reports"),
            rows().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.faqTV).text.toString() } })
        rows().getChildAt(0).performClick()
        idleUntil { nav.currentDestination?.id == R.id.FAQSelectionFragment && screen.view != null }
        idleUntil { rows().childCount == 2 && rows().getChildAt(1).findViewById<TextView>(R.id.faqTV).text == "Troubleshooting" }
        rows().getChildAt(1).performClick()
        idleUntil { nav.currentDestination?.id == R.id.FAQContentFragment && screen.view != null }
        idleUntil { find<TextView>(R.id.titleTV).text == "Troubleshooting" && rows().childCount == 1 }
        assertEquals("The QR does not load.", rows().getChildAt(0).findViewById<TextView>(R.id.questionTV).text)
        back(R.id.FAQSelectionFragment)
        back(R.id.supportFragment)
        // With the server stopped, a refresh triggered straight through the fragment's listener
        // must show the connection snackbar and leave the spinner off. The snackbar is searched
        // from the root view because it is not inside the fragment.
        MerchantServer.stop()
        (screen as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { shell.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "Internet connection is required." }
        assertFalse(find<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
    }
}
