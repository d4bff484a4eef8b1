/*
 * Builds the storage objects: SharedPreferences named sway_spref, a Room database in merchant_db,
 * and ReportPreferences built from both.
 */
package app.di.module

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import app.merchant.api.ReportPreferences
import com.valdavio.pay.merchantapp.room.RoomDB

class AppModule {
    /**
     * MODE_PRIVATE limits the file to this app. If the name changes, reads go to a different,
     * empty file.
     */
    fun sharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("sway_spref", Context.MODE_PRIVATE)

    /**
     * Every call builds a new RoomDB over the same file.
     */
    fun roomDB(context: Context): RoomDB =
        Room.databaseBuilder(context, RoomDB::class.java, "merchant_db").build()

    fun reportPreferences(sharedPreferences: SharedPreferences, roomDB: RoomDB) =
        ReportPreferences(sharedPreferences, roomDB)
}
