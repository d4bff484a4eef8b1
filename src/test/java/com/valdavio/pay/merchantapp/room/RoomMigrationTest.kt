package com.valdavio.pay.merchantapp.room

import android.database.sqlite.SQLiteDatabase
import app.di.module.AppModule
import app.merchant.data.local.room.dao.await
import com.google.gson.JsonParser
import com.valdavio.pay.merchantapp.model.RemoteKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** A version-10 database file, made from schemas/.../10.json, opens through AutoMigration(10 -> 11). */
@RunWith(RobolectricTestRunner::class)
class RoomMigrationTest {
    @Test fun version10FileMigratesTo11WithItsRows() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val file = context.getDatabasePath("merchant_db").apply { parentFile?.mkdirs() }
        val schema = JsonParser.parseString(File("schemas/com.valdavio.pay.merchantapp.room.RoomDB/10.json").readText())
            .asJsonObject["database"].asJsonObject
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            schema["entities"].asJsonArray.map { it.asJsonObject }.forEach {
                db.execSQL(it["createSql"].asString.replace("\${TABLE_NAME}", it["tableName"].asString))
            }
            schema["setupQueries"].asJsonArray.forEach { db.execSQL(it.asString) }
            db.execSQL("INSERT INTO Outlet (id, name) VALUES (?, ?)", arrayOf<Any>(1, "Kopi Corner KLCC"))
            db.execSQL("INSERT INTO `Transaction` (id, tEnd, amount, currency, merchantUserId, type, isViewed) VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any>("VP240501000123", "2024-05-01 10:15:30", "11.50", "MYR", 2, "SALE", 0))
            db.version = 10
        }

        val roomDB = AppModule().roomDB(context)
        assertEquals("11.50", roomDB.transactionDao().observeTransaction("VP240501000123").await()?.amount)
        assertEquals(listOf("Kopi Corner KLCC"), roomDB.outletDao().getAll().await()?.map { it.name })
        roomDB.remoteKeyDao().insert(RemoteKey("transactions", "2"))
        assertEquals("2", roomDB.remoteKeyDao().get("transactions")?.nextKey)
        assertEquals(11, roomDB.openHelper.readableDatabase.version)
        roomDB.close()
    }
}
