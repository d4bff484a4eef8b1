/*
 * Checks the dependency graph: where API requests are sent, that the API object is reused, and the
 * session lifecycle. The graph reads the server address property when it is built, so each
 * component() call made after setting the property sees the new address. A stored login reply
 * fills the Room user and permission rows and supplies the Authorization header. clearSession then
 * removes the token and the user again.
 */
package app.di

import app.di.module.AppModule
import app.di.module.GsonModule
import app.di.module.MainModule
import app.di.module.RetrofitModule
import app.merchant.api.HttpMethod
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Server address setting, session header and login reply storage of the graph. */
@RunWith(RobolectricTestRunner::class)
class GraphTest {
    /**
     * Builds a new graph on every call, so it picks up whatever server property is set at that
     * moment.
     */
    private fun component() = AppComponent2(RetrofitModule(), AppModule(), GsonModule(), MainModule(), RuntimeEnvironment.getApplication())

    @Test fun sessionRequestsGoToTheConfiguredServer() = runBlocking<Unit> {
        // With no property set, requests go to the default server address; request() only builds
        // the request and does not send it.
        assertEquals("http://localhost:8080/static_qr",
            component().merchantApiProvider.get().postStaticQr(emptyMap()).request().url.toString())
        // MockWebServer answers the single void-PIN call below with a JSON message.
        val server = MockWebServer().apply { enqueue(MockResponse().setBody("{\"message\":\"ok\"}")); start() }
        // The property must be set before the component is built, because the graph reads it at
        // construction.
        System.setProperty("merchant.server.url", server.url("/").toString())
        val component = component()
        val api = component.merchantApiProvider.get()
        // Two get() calls on one component return the very same API instance.
        assertSame(api, component.merchantApiProvider.get())
        val store = AppComponent2.createReportLocalStore(component)
        // Saving the login reply writes the user and the permission matrix rows that are read back
        // below.
        store.saveSession(JsonParser.parseString("""{"session_token":"t9","user":{"id":"1","merchant_id":"M1",
            "user_login_id":"outlet01","merchant_user_status":"ACTIVE","user_name":"Ann","merchant_group_id":1,
            "merchant_hq_id":1,"group_name":"G","company_name":"C","outlet_name":"O","parent_name":"P","brand_name":"B",
            "location_name":"L","user_login_level":"OUTLET"},"permission_matrix":{"pmId":3,"canViewDynamicQR":true}}""").asJsonObject)
        val db = component.roomDBProvider.get()
        assertEquals("Ann", db.userDao().get()?.username)
        assertEquals(true, db.permissionDao().get()?.canViewDynamicQR)
        val payload = JsonObject().apply { addProperty("user_login_id", store.preferences.getString("user_login_id")) }
        // build creates the request headers for the path and method, which is how the session
        // token reaches the request.
        val reply = api.postUpdateVoidPin(store.build("update_void_pin", HttpMethod.post, payload, null, null), payload).execute()
        assertEquals("ok", reply.body()!!["message"].asString)
        val request = server.takeRequest()
        assertEquals("/update_void_pin", request.path)
        // The header carries the stored session token exactly as it is, with no prefix.
        assertEquals("t9", request.getHeader("Authorization"))
        assertEquals("{\"user_login_id\":\"outlet01\"}", request.body.readUtf8())
        // Clearing the session removes both the token and the stored user row.
        store.clearSession()
        assertNull(store.token)
        assertNull(db.userDao().get())
        server.shutdown()
        System.clearProperty("merchant.server.url")
    }
}
