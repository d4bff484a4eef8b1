/*
 * Hosts the authentication navigation graph and gives its fragments shared access to the auth
 * component, the nav controller and the input method manager. In onCreate it takes the auth
 * component from the application and calls createPresenter before super.onCreate. It then inflates
 * the layout and registers itself as a destination listener. That listener swaps the toolbar's
 * back icon depending on the current destination.
 */
package com.valdavio.pay.merchantapp.view.auth

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import app.layout.binding.ActivityAuthBinding
import app.di.ReportSubcomponentFactory
import app.merchant.pay.core.ui.navigation.ToolbarNavigationListener
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.app.App

@Suppress("STATIC_FIELD_LEAK")
class AuthActivity : AppCompatActivity(), Observer<String>, NavController.OnDestinationChangedListener {
    /**
     * Assigned before super.onCreate, so fragments restored during super.onCreate can already call
     * getAuthComponent in their onAttach.
     */
    private lateinit var mAuthComponent: ReportSubcomponentFactory
    fun getAuthComponent() = mAuthComponent

    /**
     * Lazy because the nav host view exists only after setContentView; the first access happens at
     * the end of onCreate.
     */
    private val mNavController by lazy {
        Navigation.findNavController(this@AuthActivity, R.id.auth_host_fragment)
    }

    fun getNavController() = mNavController

    private val appBarConfiguration by lazy {
        AppBarConfiguration(getNavController().graph)
    }

    /**
     * Shared with AuthFragment, which hides the keyboard through it when login is pressed.
     */
    internal val inputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    val dialogTag = "auth_message_dialog"

    private lateinit var binding: ActivityAuthBinding

    private val toast by lazy {
        Toast.makeText(this@AuthActivity, "", Toast.LENGTH_SHORT)
    }

    override fun onChanged(t: String?) {
        Log.d("login status inactivity", t.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mAuthComponent = (application as App).authComponent.also {
            it.createPresenter()
        }
        super.onCreate(savedInstanceState)
        ActivityAuthBinding.inflate(
            layoutInflater,
            null, false
        ).apply {
            binding = this
            setContentView(root)
        }
        // NavController calls a newly added listener at once for the current destination, so the
        // toolbar icon is right from the first screen.
        getNavController().addOnDestinationChangedListener(this)
    }

    companion object {
        const val NO_FLAGS = 0x00000000
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // authFragment is the screen with no back arrow; every other destination gets the white
        // back icon and a click listener built from this activity.
        if (destination.id == R.id.authFragment) {
            binding.toolbar.navigationIcon = null
        } else {
            // From API 23 the two-argument getDrawable overload is used; older devices fall back
            // to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                binding.toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_back_white, null)
            else binding.toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_back_white)
            binding.toolbar.setNavigationOnClickListener(ToolbarNavigationListener(this))
        }
    }
}
