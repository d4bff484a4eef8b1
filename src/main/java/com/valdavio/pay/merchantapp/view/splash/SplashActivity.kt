/*
 * Hosts the splash navigation graph and hands control to the injected AuthViewModel, passing it
 * the nav controller and the launching intent's extras once the activity is created. Injection
 * runs before super.onCreate, so the lateinit view models are set before any fragments restored
 * there can reach them.
 */
package com.valdavio.pay.merchantapp.view.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import app.refund.AuthViewModel
import app.refund.MainViewModel
import app.refund.TransactionViewModel
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.app.App
import javax.inject.Inject

class SplashActivity : AppCompatActivity() {

    @Inject lateinit var splashViewModel: AuthViewModel
    @Inject lateinit var mainViewModel: MainViewModel
    @Inject lateinit var transactionViewModel: TransactionViewModel

    /**
     * Lazy, because the host fragment exists only after setContentView inflates the layout.
     */
    private val navController by lazy {
        Navigation.findNavController(this, R.id.splash_host_fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as App).authComponent.inject(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        lifecycleScope.launchWhenCreated {
            splashViewModel.start(navController, intent.extras)
        }
    }
}
