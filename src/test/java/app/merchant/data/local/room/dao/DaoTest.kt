package app.merchant.data.local.room.dao

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.room.Room
import com.valdavio.pay.merchantapp.model.*
import com.valdavio.pay.merchantapp.room.RoomDB
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Stores each entity through its DAO and reads it back. */
@RunWith(RobolectricTestRunner::class)
class DaoTest {
    /**
     * An in-memory database belongs to this test instance only and is closed after each test.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomDB::class.java).build()

    @After fun close() = db.close()

    /**
     * The helper's sixth-from-last field is the id's last six characters; every other field is
     * fixed.
     */
    private fun tx(id: String, type: String, tEnd: String) = Transaction(id, tEnd, "1.00", "MYR", 2, "P", "C", type,
        "CREDIT_CARD", false, id.takeLast(6), false, "1.00", "0.00", "0.00")

    @Test fun userPermissionAndTodayInfo() = runBlocking {
        val user = User("7", "M1", "outlet01", "ACTIVE", "Ann", null, null, 1, 2, "G", "C", "O", "P", "B", "L", "OUTLET")
        db.userDao().insert(user)
        assertEquals(user, db.userDao().get())
        // get() reads synchronously, while getUser() returns LiveData; both must give back the
        // equal row.
        assertEquals(user, db.userDao().getUser().await())
        val pm = PermissionMatrix(1, true, true, true, false, false, true, true, true, false, true, true, true,
            true, false, true, false, true, false, true, false)
        db.permissionDao().insert(pm)
        assertEquals(pm, db.permissionDao().get())
        val info = TodayTransactionInfo(1, 12.5, 2, 1.0, 1, "2024-05-01 12:00:00")
        db.todayInfoDao().insert(info)
        assertEquals(info, db.todayInfoDao().getTodayInfo().await())
    }

    @Test fun merchantLists() = runBlocking {
        db.outletDao().insertAll(listOf(Outlet(2, "B"), Outlet(1, "A")))
        // Outlets come back in ascending order, not in the order they were inserted.
        assertEquals(listOf(Outlet(1, "A"), Outlet(2, "B")), db.outletDao().getAll().await())
        db.companyDao().insertAll(listOf(Company(1, "Co")))
        assertEquals(listOf(Company(1, "Co")), db.companyDao().getAll().await())
        db.brandDao().insertAll(listOf(Brand(1, "Br")))
        assertEquals(listOf(Brand(1, "Br")), db.brandDao().getAll().await())
        db.remoteKeyDao().insert(RemoteKey("transactions", "3"))
        // A remote key is stored per name and read back by that name.
        assertEquals("3", db.remoteKeyDao().get("transactions")?.nextKey)
    }

    @Test fun transactions() = runBlocking {
        val sale = tx("VP1000001", "SALE", "2024-05-01 10:00:00")
        val void = tx("VP1000002", "VOID", "2024-05-02 10:00:00")
        db.transactionDao().insertAll(listOf(sale, void))
        // The paged list puts the record with the later end time first, even though it was
        // inserted second.
        assertEquals(listOf(void, sale), LivePagedListBuilder(db.transactionDao().getPaged(), 10).build().await()?.toList())
        assertEquals(void, db.transactionDao().observeTransaction("VP1000002").await())
        db.transactionDao().deleteAll()
        // After deleteAll, observing a removed id delivers null.
        assertNull(db.transactionDao().observeTransaction("VP1000002").await())
        val found = SearchedTransaction("VP1000003", "2024-05-03 10:00:00", "2.00", "MYR", 2, "P", "C", "REFUND",
            "E_WALLET", null, "000003", false, "2.00", "0.00", "0.00")
        db.searchDao().insertAll(listOf(found))
        // A searched transaction is looked up by both its id and its type.
        assertEquals(found, db.searchDao().observeSearchedTransaction("VP1000003", "REFUND").await())
        assertEquals(listOf(found), LivePagedListBuilder(db.searchDao().getPaged(), 10).build().await()?.toList())
        db.searchDao().deleteAll()
        assertNull(db.searchDao().observeSearchedTransaction("VP1000003", "REFUND").await())
    }

    @Test fun faq() = runBlocking {
        db.productDao().insertAll(listOf(FAQProduct(null, 1, "Dynamic QR")))
        // A null id is filled by Room, starting at 1 in an empty table.
        assertEquals(listOf(FAQProduct(1, 1, "Dynamic QR")), db.productDao().getAll().await())
        db.faqDao().insertTopics(listOf(FAQTopic(null, 10, "Start")))
        assertEquals(listOf(FAQTopic(1, 10, "Start")), db.faqDao().getTopics().await())
        db.faqDao().insertAll(listOf(FAQ(null, 100, "Q", "A")))
        assertEquals(listOf(FAQ(1, 100, "Q", "A")), db.faqDao().getAll().await())
        // All three FAQ tables are emptied, and the FAQ list then reads back empty.
        db.productDao().deleteAll(); db.faqDao().deleteTopics(); db.faqDao().deleteAll()
        assertEquals(emptyList<FAQ>(), db.faqDao().getAll().await())
    }
}

/** The first value the LiveData delivers on the main looper (Room computes it on its own thread). */
fun <T> LiveData<T>.await(): T? {
    // delivered is tracked apart from value, so a genuinely null result also ends the wait.
    var value: T? = null
    var delivered = false
    val observer = androidx.lifecycle.Observer<T> { value = it; delivered = true }
    observeForever(observer)
    // The wait is at most 5 seconds; on timeout the function returns null, the same as a null
    // delivery.
    val end = System.currentTimeMillis() + 5000
    while (!delivered && System.currentTimeMillis() < end) {
        // Room posts its result to the main looper, and Robolectric runs those posts only when the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    removeObserver(observer)
    // The observer is removed first, so the LiveData does not stay active after the read.
    return value
}
