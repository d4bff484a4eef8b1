/*
 * Keeps the login session across two stores, the token in preferences and the user and permission
 * rows in Room, and shares one amount formatter. saveSession replaces everything at once, and
 * clearSession wipes it. build attaches the current token to each request's headers.
 */
package app.merchant.api

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valdavio.pay.merchantapp.model.PermissionMatrix
import com.valdavio.pay.merchantapp.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The signed-in session: its token in the preferences, its user and permission matrix in Room.
 */
class ReportLocalStore(val context: Context, val gson: Gson, val preferences: ReportPreferences) {
    /** 1234.5 -> "1,234.50". */
    val amountFormat = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))

    /**
     * Reads and writes go straight to preferences, with nothing cached here, so every get reads
     * SharedPreferences afresh.
     */
    var token: String?
        get() = preferences.getString("session_token")
        set(value) = preferences.putString("session_token", value)

    /**
     * The header map of a MerchantApi call: the session header, from [token] or the stored token,
     * plus the given headers.
     */
    fun build(path: String, method: HttpMethod, payload: JsonObject?, token: String?, headers: Map<String, String>?): Map<String, String> {
        Log.d("request", "$method $path $payload")
        // The Authorization pair is added last, so it overrides any Authorization key in headers.
        // Its value is the token argument, else the stored token, else an empty string.
        return (headers ?: emptyMap()) + ("Authorization" to (token ?: this.token ?: ""))
    }

    /** Stores the login reply: session_token, user and permission_matrix. */
    suspend fun saveSession(body: JsonObject) {
        // Both values are parsed before clearSession runs, so a reply that gson cannot read throws
        // here and leaves the previous session in place.
        val user = gson.fromJson(body["user"], User::class.java)
        val permissionMatrix = gson.fromJson(body["permission_matrix"], PermissionMatrix::class.java)
        // Clearing first drops the previous token and rows before the new ones are written.
        // clearAllTables empties every table in the database, not just User and PermissionMatrix.
        clearSession()
        // A reply with no session_token fails here, after the old session has already been
        // cleared.
        token = body["session_token"].asString
        preferences.putString("user_login_id", user.loginId)
        preferences.database.userDao().insert(user)
        preferences.database.permissionDao().insert(permissionMatrix)
    }

    /** Forgets the token and every stored row. */
    suspend fun clearSession() {
        token = null
        // Room refuses clearAllTables on the main thread, hence the IO dispatcher. The token is
        // already null before the tables empty.
        withContext(Dispatchers.IO) { preferences.database.clearAllTables() }
    }
}
