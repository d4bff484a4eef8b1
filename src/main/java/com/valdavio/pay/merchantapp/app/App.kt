/*
 * Builds the dependency graph once when the application starts, from four modules and the
 * application context, then takes two subcomponents from it for the rest of the app to use.
 */
package com.valdavio.pay.merchantapp.app

import androidx.multidex.MultiDexApplication
import app.di.AppComponent
import app.di.AppComponent2
import app.di.MainFragmentInjector
import app.di.ReportSubcomponentFactory
import app.di.module.RetrofitModule
import app.di.module.GsonModule
import app.di.module.AppModule
import app.di.module.MainModule

class App : MultiDexApplication() {

    /**
     * All three lateinit fields are set only in onCreate, so reading any of them before onCreate
     * has run throws.
     */
    lateinit var mAppComponent: AppComponent
    lateinit var authComponent: ReportSubcomponentFactory
    lateinit var loggedComponent: MainFragmentInjector

    override fun onCreate() {
        super.onCreate()
        mAppComponent = AppComponent2(
            RetrofitModule(),
            AppModule(),
            GsonModule(),
            MainModule(),
            applicationContext)

        // Both subcomponents must be created after mAppComponent is assigned, because they are
        // obtained from it.
        authComponent = mAppComponent.authComponent()
        loggedComponent = mAppComponent.loggedComponent()
    }
}
