/*
 * Runs the start, login, shell, inbox and push flows through real activities under Robolectric
 * against the per-test server. Started activities are read from the shadow's queue and consumed,
 * and screens are found through each navigation host's primary navigation fragment. Session state
 * comes either from the UI or from the harness's login(). Several tests reach into the app's
 * component graph first, to delete a session, wipe permissions or rebuild the notification
 * channel, and then check how the screens react.
 */
package com.valdavio.pay.merchantapp

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.valdavio.pay.merchantapp.firebase.FirebaseService
import com.valdavio.pay.merchantapp.view.auth.AuthActivity
import com.valdavio.pay.merchantapp.view.main.MainActivity
import com.valdavio.pay.merchantapp.view.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Start, login, forgot password, shell, home, inbox and push, run from the app's own screens against the stand-in merchant server. */
@RunWith(RobolectricTestRunner::class)
class ShellScreensTest : ScreenHarness() {
    /**
     * Waits until the activity has started another one, then takes that intent off the shadow's
     * queue, so each started activity is returned only once.
     */
    private fun started(activity: Activity): String {
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    /**
     * Returns the fragment currently shown by the navigation host with id host; the !! fails the
     * test if the host or its current fragment is missing.
     */
    private fun hosted(activity: FragmentActivity, host: Int): Fragment =
        activity.supportFragmentManager.findFragmentById(host)!!.childFragmentManager.primaryNavigationFragment!!

    @Test fun startShowsLoginThenTheRememberedSession() {
        // With no session, the splash goes to login; after a remember-me login, it goes straight
        // to MainActivity.
        assertEquals(AuthActivity::class.java.name, started(Robolectric.buildActivity(SplashActivity::class.java).setup().get()))
        login("outlet01", "Outlet@123", true)
        assertEquals(MainActivity::class.java.name, started(Robolectric.buildActivity(SplashActivity::class.java).setup().get()))
    }

    @Test fun loginRulesFailureSuccessAndRememberMe() {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val form = hosted(activity, R.id.auth_host_fragment).requireView()
        val userId = form.findViewById<EditText>(R.id.userIdET)
        val password = form.findViewById<EditText>(R.id.passwordET)
        val login = form.findViewById<Button>(R.id.login_btn)
        // Each row holds a user id, a password and the string expected as a toast. The check runs
        // without idling, so the validation must show its toast within the click itself.
        for ((id, pw, toast) in listOf(Triple("", "", R.string.userid_password_required),
                Triple("outlet01", "", R.string.password_required), Triple("", "x", R.string.userid_required))) {
            userId.setText(id); password.setText(pw); login.performClick()
            assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast())
        }
        userId.setText("outlet01"); password.setText("wrong"); login.performClick()
        // A wrong password gives the error toast, and the button is enabled again only after the
        // reply.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Incorrect User Id/Password." && login.isEnabled }
        password.setText("Outlet@123"); form.findViewById<CheckBox>(R.id.rememberMeCB).isChecked = true; login.performClick()
        assertEquals(MainActivity::class.java.name, started(activity))
        // A new AuthActivity opened after a remember-me login must be prefilled with the user id
        // and have the box ticked.
        val next = hosted(Robolectric.buildActivity(AuthActivity::class.java).setup().get(), R.id.auth_host_fragment).requireView()
        assertEquals("outlet01", next.findViewById<EditText>(R.id.userIdET).text.toString())
        assertTrue(next.findViewById<CheckBox>(R.id.rememberMeCB).isChecked)
    }

    @Test fun forgotPasswordFailureThenConfirmation() {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val form = hosted(activity, R.id.auth_host_fragment)
        // The forgot-password dialog is a child of the login fragment, tagged forgot_password.
        // Confirm stays disabled until both fields hold text.
        form.requireView().findViewById<View>(R.id.forgotPassTV).performClick()
        idleUntil { form.childFragmentManager.findFragmentByTag("forgot_password")?.view != null }
        val dialog = form.childFragmentManager.findFragmentByTag("forgot_password")!!.requireView()
        val confirm = dialog.findViewById<Button>(R.id.confirm_button)
        dialog.findViewById<EditText>(R.id.userIdET).setText("outlet01")
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.emailET).setText("someone@else.example")
        confirm.performClick()
        // Confirm is disabled while the request runs and comes back with the failure toast when
        // the email does not match the user. A matching email brings up a dialog on the activity
        // under its dialogTag.
        assertFalse(confirm.isEnabled)
        idleUntil { ShadowToast.getTextOfLatestToast() == "Unable to sent a new password. Please try again." && confirm.isEnabled }
        dialog.findViewById<EditText>(R.id.emailET).setText("aina@kopicorner.example")
        confirm.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag(activity.dialogTag)?.view != null }
        assertEquals("A link has been sent to your email to reset your password", activity.supportFragmentManager
            .findFragmentByTag(activity.dialogTag)!!.requireView().findViewById<TextView>(R.id.dialogMessageTV).text.toString())
    }

    @Test fun shellTabsToolbarAndSessionTimeout() {
        login("company01", "Company@123", true)
        openShell()
        // The toolbar shows the company user's merchant name. Each bottom tab is then selected in
        // turn, ending on home.
        idleUntil { shell.findViewById<TextView>(R.id.outletNameTV).text.toString() == "Kopi Corner Sdn Bhd" }
        for (tab in listOf(R.id.reportFragment, R.id.settingFragment, R.id.supportFragment, R.id.homeFragment)) {
            shell.findViewById<BottomNavigationView>(R.id.bottomNV).selectedItemId = tab
            idleUntil { nav.currentDestination?.id == tab }
        }
        // At a tab root the back button is hidden. The transaction record screen shows refresh and
        // back, and the inbox shows its title and hides its own icon.
        assertEquals(View.GONE, shell.findViewById<View>(R.id.backButton).visibility)
        nav.navigate(R.id.action_homeFragment_to_transactionRecordFragment)
        idleUntil { shell.findViewById<View>(R.id.refreshIB).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, shell.findViewById<View>(R.id.backButton).visibility)
        shell.findViewById<View>(R.id.notificationIB).performClick()
        idleUntil { nav.currentDestination?.id == R.id.notificationFragment }
        assertEquals(View.VISIBLE, shell.findViewById<View>(R.id.notificationTitleTV).visibility)
        assertEquals(View.GONE, shell.findViewById<View>(R.id.notificationIB).visibility)
        val graph = app.loggedComponent.appComponent
        // The session is deleted on the server using the token from the report local store. The
        // next back click must therefore end in the session timeout toast and a return to
        // AuthActivity.
        graph.merchantApiProvider.get().deleteMerchantSession(mapOf("Authorization" to AppComponent2.createReportLocalStore(graph).token!!)).execute()
        shell.findViewById<View>(R.id.backButton).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Session timeout." }
        assertEquals(AuthActivity::class.java.name, started(shell.context as Activity))
    }

    @Test fun homeNameAndPermissionGatedCards() {
        login("outlet01", "Outlet@123", true)
        openShell()
        // home is the fragment on top of the inner host; its child manager holds the message
        // dialog.
        val home = hosted(shell.context as FragmentActivity, R.id.main_fragment_host).childFragmentManager
            .findFragmentById(R.id.sub_main_fragment_host)!!.childFragmentManager.primaryNavigationFragment!!
        idleUntil { shell.findViewById<TextView>(R.id.outletNameTV).text.toString() == "Kopi Corner KLCC" }
        assertEquals("Aina Rahman", shell.findViewById<TextView>(R.id.usernameTV).text.toString())
        // For this outlet user, the void card shows a message dialog while the QR card leads to
        // the keypad.
        shell.findViewById<View>(R.id.voidCardView).performClick()
        idleUntil { home.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG") != null }
        shell.findViewById<View>(R.id.getQRCardView).performClick()
        idleUntil { nav.currentDestination?.id == R.id.calculatorFragment }
    }

    @Test fun permissionsNotLoadedShowTheMessageForInboxAndCards() {
        login("company01", "Company@123", true)
        // All permission rows are removed after login. With the inbox requested through
        // CLICK_ACTION, the main fragment shows the message dialog, and the QR card shows it on
        // home without navigating.
        app.loggedComponent.appComponent.roomDBProvider.get().openHelper.writableDatabase.execSQL("DELETE FROM PermissionMatrix")
        openShell(Intent(app, MainActivity::class.java).putExtra("CLICK_ACTION", true))
        val main = hosted(shell.context as FragmentActivity, R.id.main_fragment_host)
        idleUntil { main.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG") != null }
        val home = main.childFragmentManager.findFragmentById(R.id.sub_main_fragment_host)!!.childFragmentManager.primaryNavigationFragment!!
        shell.findViewById<View>(R.id.getQRCardView).performClick()
        idleUntil { home.childFragmentManager.findFragmentByTag("MESSAGE_DIALOG") != null }
        assertEquals(R.id.homeFragment, nav.currentDestination?.id)
    }

    @Test fun inboxOpensFromClickActionAndPages() {
        login("company01", "Company@123", true)
        // The splash passes CLICK_ACTION on to the intent it starts; that intent opens the shell,
        // which must land on the inbox.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)
            .putExtra("CLICK_ACTION", true)).setup().get()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        openShell(shadowOf(splash).nextStartedActivity)
        idleUntil { nav.currentDestination?.id == R.id.notificationFragment }
        val list = shell.findViewById<RecyclerView>(R.id.includedRView)
        idleUntil { (list.adapter?.itemCount ?: 0) > 10 }
        nav.popBackStack()
        // Back on home, the inbox icon's drawable colour must become the app's green.
        idleUntil { (shell.findViewById<ImageButton>(R.id.notificationIB).drawable as GradientDrawable).color!!.defaultColor ==
            app.getColor(R.color.green) }
    }

    @Test fun pushHonoursChannelSoundAndVibration() {
        app.getSharedPreferences("sway_spref", Context.MODE_PRIVATE).edit()
            .putBoolean("is_sound_enable", false).putBoolean("is_vibrate_enable", true).commit()
        // Sound off and vibration on are written first, then the channel is updated, so the pushed
        // notification's channel must have no sound but must vibrate.
        app.loggedComponent.settingVM.updateNotificationChannel(false, null)
        Robolectric.setupService(FirebaseService::class.java)
            .onMessageReceived(RemoteMessage(bundleOf("title" to "Payment received", "body" to "RM12.50 from CUST-6012")))
        val manager = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Payment received", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("RM12.50 from CUST-6012", notification.extras.getString(Notification.EXTRA_TEXT))
        // The tap intent carries CLICK_ACTION true, the same extra the inbox test relies on to
        // open the inbox.
        assertTrue(shadowOf(notification.contentIntent).savedIntent.getBooleanExtra("CLICK_ACTION", false))
        val channel = manager.getNotificationChannel(notification.channelId)
        assertEquals(null, channel.sound)
        assertTrue(channel.shouldVibrate())
    }
}
