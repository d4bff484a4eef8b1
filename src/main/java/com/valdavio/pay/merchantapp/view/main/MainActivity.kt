/*
 * Hosts the logged-in screens and takes its view models from the application's logged component
 * before calling super.onCreate. It then inflates the layout, starts the main load in the main
 * view model's scope and updates the notification channel for both flag values. As an observer of
 * status strings, it reacts to a timeout or a successful logout: it resets transaction paging,
 * runs the auth logout and navigates to the auth activity. The navigator, app bar configuration
 * and input method manager are lazy, so each is resolved on first use.
 */
package com.valdavio.pay.merchantapp.view.main

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import app.di.MainFragmentInjector
import app.layout.binding.MainActivityBinding
import app.refund.AuthViewModel
import app.refund.ChangePinViewModel
import app.refund.MainViewModel
import app.refund.TransactionViewModel
import app.refund.loadMain
import app.refund.logoutAuth
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.app.App
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), Observer<String> {
    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mLoggedComponent: MainFragmentInjector
    fun getLoggedComponent() = mLoggedComponent

    // Leaves for the auth screen once the session has timed out or logout succeeded
    override fun onChanged(status: String?) {
        Log.d("logout stat", status.toString())
        // Only these two exact strings act; any other status, null included, is just logged.
        if (status == "Session timeout." || status == "LOGOUT_SUCCESSFUL") {
            if (status == "Session timeout.") {
                Toast.makeText(this.baseContext, status, Toast.LENGTH_SHORT).show()
            }

            // Sets paging back to page 1 with no more pages, so the next transaction list starts
            // from the beginning.
            mTransactionVM.refundApi.page = 1
            mTransactionVM.refundApi.hasMore = false
            // Runs in the auth view model's scope, not the activity's, so the logout call is not
            // tied to this activity, which finishes right after.
            mAuthVM.viewModelScope.launch {
                logoutAuth(mAuthVM)
            }
            mNavigator.navigate(R.id.authActivity2)
            finish()
        }
    }

    lateinit var mMainVM: MainViewModel
    lateinit var mAuthVM: AuthViewModel
    lateinit var mSettingVM: ChangePinViewModel
    lateinit var mTransactionVM: TransactionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("launch first time", "yes")
        // Assigned before super.onCreate so fragments recreated there can already reach them.
        mLoggedComponent = (application as App).loggedComponent
        mMainVM = mLoggedComponent.mainVM
        mAuthVM = mLoggedComponent.createPresenter()
        mSettingVM = mLoggedComponent.settingVM
        mTransactionVM = mLoggedComponent.transactionVM
        super.onCreate(savedInstanceState)

        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        mMainVM.viewModelScope.launch {
            loadMain(mMainVM)
        }
        mSettingVM.updateNotificationChannel(false, null)
        mSettingVM.updateNotificationChannel(true, null)
    }

    lateinit var clipboardManager: ClipboardManager

    lateinit var binding: MainActivityBinding

    /**
     * Must first be used after setContentView, because it looks up the host view by id.
     */
    val mNavigator by lazy { findNavController(R.id.main_fragment_host) }

    val appBarConfiguration by lazy {
        AppBarConfiguration(mNavigator.graph)
    }

    val inputMethodManager: InputMethodManager
            by lazy {
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
}
