/*
 * Declares the Room queries behind the app's cached data: the user and permissions, the brand,
 * company and outlet lists, transactions, searched transactions, today's summary, paging keys and
 * FAQ content. Every insert replaces any row with the same primary key. List queries return
 * LiveData that re-emits when its table changes, and the two transaction tables are paged through
 * DataSource.Factory. Suspend inserts and deletes must be called from a coroutine, while Room runs
 * the LiveData queries off the main thread itself.
 */
package app.merchant.data.local.room.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import com.valdavio.pay.merchantapp.model.Brand
import com.valdavio.pay.merchantapp.model.Company
import com.valdavio.pay.merchantapp.model.FAQ
import com.valdavio.pay.merchantapp.model.FAQProduct
import com.valdavio.pay.merchantapp.model.FAQTopic
import com.valdavio.pay.merchantapp.model.Outlet
import com.valdavio.pay.merchantapp.model.PermissionMatrix
import com.valdavio.pay.merchantapp.model.RemoteKey
import com.valdavio.pay.merchantapp.model.SearchedTransaction
import com.valdavio.pay.merchantapp.model.TodayTransactionInfo
import com.valdavio.pay.merchantapp.model.Transaction
import com.valdavio.pay.merchantapp.model.User

@Dao
interface UserDao {
    /**
     * REPLACE deletes the row with the same primary key and inserts the new one, so saving the
     * same user twice leaves a single row.
     */
    @Insert(onConflict = REPLACE) suspend fun insert(user: User)
    /**
     * LIMIT 1 reads one row, matching the single stored session. This LiveData form re-queries on
     * every change to the User table, while get() below reads once.
     */
    @Query("SELECT * FROM User LIMIT 1") fun getUser(): LiveData<User?>
    @Query("SELECT * FROM User LIMIT 1") suspend fun get(): User?
}

@Dao
interface PermissionDao {
    @Insert(onConflict = REPLACE) suspend fun insert(permissionMatrix: PermissionMatrix)
    @Query("SELECT * FROM PermissionMatrix LIMIT 1") suspend fun get(): PermissionMatrix?
}

@Dao
interface OutletDao {
    @Insert(onConflict = REPLACE) suspend fun insertAll(outlets: List<Outlet>)
    /**
     * Rows come back sorted by name, so observers get them already in alphabetical order; the
     * company and brand queries below do the same.
     */
    @Query("SELECT * FROM Outlet ORDER BY name") fun getAll(): LiveData<List<Outlet>>
}

@Dao
interface CompanyDao {
    @Insert(onConflict = REPLACE) suspend fun insertAll(companies: List<Company>)
    @Query("SELECT * FROM Company ORDER BY name") fun getAll(): LiveData<List<Company>>
}

@Dao
interface BrandDao {
    @Insert(onConflict = REPLACE) suspend fun insertAll(brands: List<Brand>)
    @Query("SELECT * FROM Brand ORDER BY name") fun getAll(): LiveData<List<Brand>>
}

@Dao
interface TransactionDao {
    @Insert(onConflict = REPLACE) suspend fun insertAll(transactions: List<Transaction>)
    /**
     * The backticks quote the table name because TRANSACTION is an SQL keyword. Rows are ordered
     * newest tEnd first and served page by page through the factory.
     */
    @Query("SELECT * FROM `Transaction` ORDER BY tEnd DESC") fun getPaged(): DataSource.Factory<Int, Transaction>
    @Query("SELECT * FROM `Transaction` WHERE id = :id") fun observeTransaction(id: String): LiveData<Transaction>
    @Query("DELETE FROM `Transaction`") suspend fun deleteAll()
}

@Dao
interface SearchDao {
    @Insert(onConflict = REPLACE) suspend fun insertAll(transactions: List<SearchedTransaction>)
    @Query("SELECT * FROM SearchedTransaction ORDER BY tEnd DESC")
    fun getPaged(): DataSource.Factory<Int, SearchedTransaction>
    /**
     * Rows are matched on both id and type, so the same id can be observed separately for each
     * type.
     */
    @Query("SELECT * FROM SearchedTransaction WHERE id = :id AND type = :type")
    fun observeSearchedTransaction(id: String, type: String): LiveData<SearchedTransaction>
    @Query("DELETE FROM SearchedTransaction") suspend fun deleteAll()
}

@Dao
interface TodayInfoDao {
    @Insert(onConflict = REPLACE) suspend fun insert(info: TodayTransactionInfo)
    /**
     * A single-row table read as LiveData; it holds null until a summary has been inserted.
     */
    @Query("SELECT * FROM TodayTransactionInfo LIMIT 1") fun getTodayInfo(): LiveData<TodayTransactionInfo?>
}

@Dao
interface RemoteKeyDao {
    @Insert(onConflict = REPLACE) suspend fun insert(remoteKey: RemoteKey)
    /**
     * Returns null when no key with that name has been stored yet.
     */
    @Query("SELECT * FROM RemoteKey WHERE name = :name") suspend fun get(name: String): RemoteKey?
}

@Dao
interface ProductDao {
    @Insert(onConflict = REPLACE) suspend fun insertAll(products: List<FAQProduct>)
    /**
     * seqId sets the display order here, and for FAQTopic and FAQ below, instead of name.
     */
    @Query("SELECT * FROM FAQProduct ORDER BY seqId") fun getAll(): LiveData<List<FAQProduct>>
    @Query("DELETE FROM FAQProduct") suspend fun deleteAll()
}

/** FAQ topics and their items. */
@Dao
interface FaqDao {
    @Insert(onConflict = REPLACE) suspend fun insertTopics(topics: List<FAQTopic>)
    @Query("SELECT * FROM FAQTopic ORDER BY seqId") fun getTopics(): LiveData<List<FAQTopic>>
    /**
     * Each delete empties its whole table. Calling it before the matching insert makes the table
     * hold exactly one fetched list.
     */
    @Query("DELETE FROM FAQTopic") suspend fun deleteTopics()
    @Insert(onConflict = REPLACE) suspend fun insertAll(faqs: List<FAQ>)
    @Query("SELECT * FROM FAQ ORDER BY seqId") fun getAll(): LiveData<List<FAQ>>
    @Query("DELETE FROM FAQ") suspend fun deleteAll()
}
