/*
 * Defines the app's Room database: the entity list fixes which tables exist, and Room generates
 * the concrete subclass, which implements every abstract DAO accessor. Callers build one instance
 * through Room's database builder and reach each table only through the DAO returned here.
 */
package com.valdavio.pay.merchantapp.room

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase

import app.merchant.data.local.room.dao.TransactionDao
import app.merchant.data.local.room.dao.SearchDao
import app.merchant.data.local.room.dao.UserDao
import app.merchant.data.local.room.dao.FaqDao
import app.merchant.data.local.room.dao.PermissionDao
import app.merchant.data.local.room.dao.BrandDao
import app.merchant.data.local.room.dao.CompanyDao
import app.merchant.data.local.room.dao.TodayInfoDao
import app.merchant.data.local.room.dao.OutletDao
import app.merchant.data.local.room.dao.RemoteKeyDao
import app.merchant.data.local.room.dao.ProductDao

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

/**
 * Schema version is 11, and the only auto-migration runs from 10 to 11. AutoMigration compares the
 * schema JSON exported for each version, so exportSchema must stay true. Changing any listed
 * entity without raising version makes Room fail when it opens an existing database. Each new
 * version also needs a matching migration.
 */
@Database(
    entities = [User::class, TodayTransactionInfo::class, Transaction::class, SearchedTransaction::class, PermissionMatrix::class, FAQProduct::class, FAQTopic::class, FAQ::class, Brand::class, Company::class, Outlet::class, RemoteKey::class],
    version = 11,
    exportSchema = true,
    autoMigrations = [AutoMigration(from = 10, to = 11)]
)
/**
 * Room's annotation processor writes the subclass at build time, so this class stays abstract with
 * no constructor arguments.
 */
abstract class RoomDB : RoomDatabase() {
    abstract fun transactionDao(): TransactionDao
    abstract fun searchDao(): SearchDao
    abstract fun faqDao(): FaqDao
    abstract fun permissionDao(): PermissionDao
    abstract fun companyDao() : CompanyDao
    abstract fun outletDao() : OutletDao
    abstract fun remoteKeyDao() : RemoteKeyDao
    abstract fun productDao() : ProductDao
    abstract fun brandDao() : BrandDao
    abstract fun userDao() : UserDao
    abstract fun todayInfoDao() : TodayInfoDao
}
