/*
 * Follows a login session through the auth presenter against MockWebServer replies served in queue
 * order. First comes a failed login, then a successful login sent with a SHA-256 signature header,
 * then a session check that passes and one that fails, then a check after the session is cleared.
 * Along the way it checks the stored user id, remember-me, the status messages, and the failure
 * text of a password reset.
 */
package app.repository

import com.valdavio.pay.merchantapp.app.App
import com.valdavio.pay.merchantapp.model.Credential
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest

/** The rules of the session: signed login, what it stores, remember-me, failure texts and the session check. */
@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    /**
     * The server is started at construction so its address can be set as the property before the
     * presenter is created.
     */
    private val server = MockWebServer().apply { start() }

    @After fun stop() { server.shutdown(); System.clearProperty("merchant.server.url") }

    @Test fun loginIsSignedStoredAndCheckedBySession() = runBlocking {
        System.setProperty("merchant.server.url", server.url("/").toString())
        val auth = (RuntimeEnvironment.getApplication() as App).authComponent.createPresenter()
        val user = """{"id":"1","merchant_id":"M1","user_login_id":"outlet01","merchant_user_status":"ACTIVE","user_name":"A",
            "merchant_group_id":1,"merchant_hq_id":1,"group_name":"G","company_name":"C","outlet_name":"O","parent_name":"P",
            "brand_name":"B","location_name":"L","user_login_level":"OUTLET"}"""
        // The replies are used in this order: first login, second login, first session check,
        // second session check.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"session_token":"t1","user":$user,"permission_matrix":{"pmId":2,"canViewInbox":true}}"""))
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"message":"Session timeout."}"""))
        auth.authRepository.login(Credential("outlet01", "Outlet@123"))
        // A 500 on login gives the "Server down" message.
        assertEquals("Server down. Please try again later.", auth.authStatus.message.value)
        auth.rememberMe = true
        auth.authRepository.login(Credential("outlet01", "Outlet@123"))
        // This skips the failed first login request so the next takeRequest gets the successful
        // one.
        server.takeRequest()
        val request = server.takeRequest()
        // The expected signature is the lowercase hex SHA-256 of the user id followed directly by
        // the password.
        val signature = MessageDigest.getInstance("SHA-256").digest("outlet01Outlet@123".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(signature, request.getHeader("x-spay-signature"))
        assertEquals("""{"user_login_id":"outlet01","password":"Outlet@123"}""", request.body.readUtf8())
        assertEquals("LOGIN_SUCCESSFUL", auth.authStatus.message.value)
        assertEquals("IDLE", auth.authStatus.statusLiveData.value)
        assertEquals("outlet01", auth.savedUserId())
        assertTrue(auth.isRememberMe())
        // A 204 reply counts as a valid session, and the check sends the stored token as
        // Authorization.
        assertEquals(true, auth.authRepository.checkSession())
        assertEquals("t1", server.takeRequest().getHeader("Authorization"))
        // A 401 reply makes the check return false.
        assertEquals(false, auth.authRepository.checkSession())
        auth.clearSession()
        // With no session stored, the check returns null.
        assertEquals(null, auth.authRepository.checkSession())
        server.enqueue(MockResponse().setResponseCode(500))
        auth.resetPassword("a@b.example", "outlet01")
        // A failed reset gives this message, wording included.
        assertEquals("Unable to sent a new password. Please try again.", auth.authStatus.message.value)
    }
}
