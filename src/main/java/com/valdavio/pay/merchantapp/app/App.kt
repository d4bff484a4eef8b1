package com.valdavio.pay.merchantapp.app

import androidx.multidex.MultiDexApplication
import app.di.AppComponent
import app.merchant.pay.core.di.component.DaggerAppComponent
import app.di.MainFragmentInjector
import app.di.ReportSubcomponentFactory
import app.merchant.pay.core.di.module.ApiModule
import app.merchant.pay.core.di.module.ApiModule2
import app.merchant.pay.core.di.module.AppModule
import app.merchant.pay.core.di.module.DatabaseModule

class App : MultiDexApplication() {

    lateinit var mAppComponent: AppComponent
    lateinit var activityComponent: ReportSubcomponentFactory
    lateinit var serviceComponent: MainFragmentInjector

    override fun onCreate() {
        super.onCreate()
        mAppComponent = DaggerAppComponent.builder()
            .apiModule2(ApiModule2())
            .appModule(AppModule())
            .databaseModule(DatabaseModule())
            .apiModule(ApiModule())
            .context(applicationContext)
            .build()

        // Both factories come from mAppComponent, so it must be built first. Reading any of these
        // lateinit fields before onCreate throws.
        activityComponent = mAppComponent.reporterSubcompositionFactory()
        serviceComponent = mAppComponent.merchantFragmentSubcompositionFactory()
    }
}
