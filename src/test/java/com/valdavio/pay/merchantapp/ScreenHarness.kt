/*
 * Base class for the Robolectric screen tests. Each test gets a fresh server, and its URL is
 * published as a system property. openShell must run before shell or nav is read. idleUntil is the
 * only way the tests wait: it keeps draining the main looper until a condition holds.
 */
package com.valdavio.pay.merchantapp

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.Navigation
import com.valdavio.pay.merchantapp.app.App
import com.valdavio.pay.merchantapp.model.Credential
import com.valdavio.pay.merchantapp.view.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.MerchantServer

/** What the screen tests share: the app, a stand-in server per test, waiting, login and MainActivity's shell. */
open class ScreenHarness {
    val app get() = RuntimeEnvironment.getApplication() as App
    lateinit var shell: View
    val nav get() = Navigation.findNavController(shell.findViewById(R.id.sub_main_fragment_host))

    /**
     * The URL that start returns is set before each test and cleared after it, so each test talks
     * only to its own server.
     */
    @Before fun server() { System.setProperty("merchant.server.url", MerchantServer.start(0)) }

    @After fun stop() { MerchantServer.stop(); System.clearProperty("merchant.server.url") }

    fun idleUntil(check: () -> Boolean) {
        // Each round drains the main looper, checks the condition, then sleeps 10 ms so server and
        // background threads can progress. There are up to 2000 rounds, about 20 s of sleep,
        // before the test fails.
        repeat(2000) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return; Thread.sleep(10) }
        fail("not reached")
    }

    fun login(id: String, password: String, rememberMe: Boolean = false) = runBlocking {
        // rememberMe is set on the presenter before its repository logs in.
        app.authComponent.createPresenter().also { it.rememberMe = rememberMe }.authRepository.login(Credential(id, password))
    }

    /** Starts MainActivity with [intent]; its shell's view goes to [shell]. */
    fun openShell(intent: Intent = Intent(app, MainActivity::class.java)) {
        shell = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            .supportFragmentManager.findFragmentById(R.id.main_fragment_host)!!.requireView()
    }
}
