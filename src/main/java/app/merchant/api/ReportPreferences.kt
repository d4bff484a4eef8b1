/*
 * A thin key-value wrapper that turns SharedPreferences reads into nullable results and exposes
 * the Room database that the session store uses.
 */
package app.merchant.api

import android.content.SharedPreferences
import com.valdavio.pay.merchantapp.room.RoomDB

/**
 * The app's settings ("sway_spref") and its Room database. A boolean never stored reads as null.
 */
class ReportPreferences(val sharedPreferences: SharedPreferences, val database: RoomDB) {
    /**
     * Returns null both for a key never set and for one removed by putString with null.
     */
    fun getString(key: String): String? = sharedPreferences.getString(key, null)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean? =
        if (sharedPreferences.contains(key)) sharedPreferences.getBoolean(key, false) else null

    /**
     * apply() updates memory at once and writes to disk later, so a read right after sees the new
     * value, but a process crash may lose it.
     */
    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()
}
