/*
 * Holds the auth screens' state on top of AuthInteractor, AuthStatus and the report preferences.
 * start decides at launch between the main and auth activities from the remember-me flag and a
 * server session check; checkSession runs the same check in the background and posts a session
 * timeout through AuthStatus; clearSession and logout pass straight to the interactor.
 */
package app.refund

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActivityNavigatorExtras
import androidx.navigation.NavController
import app.merchant.api.AuthStatus
import app.merchant.api.ReportPreferences
import app.repository.AuthInteractor
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.Credential
import kotlinx.coroutines.launch

/**
 * Login, remember-me, forgot password and the session of the signed-in user.
 */
class AuthViewModel(
    val authRepository: AuthInteractor,
    val authStatus: AuthStatus,
    val preferences: ReportPreferences
) : ViewModel() {
    /** The user id and password as typed on the login screen. */
    val makeAuthentication = Credential(null, null)

    /**
     * Delegated to the interactor's property, so reads and writes go straight to it.
     */
    var rememberMe by authRepository::rememberMe

    /** The user id of the last login. */
    fun savedUserId() = preferences.getString("user_login_id") ?: ""

    /**
     * A missing preference counts as not remembered.
     */
    fun isRememberMe() = preferences.getBoolean("remember_me") ?: false

    /**
     * Opens the main screen when a remembered session is still open on the server, else the login
     * screen, as a new task, which closes the splash screen. The main screen gets the launch extras.
     */
    suspend fun start(navController: NavController, extras: Bundle? = null) {
        // && skips the server call when not remembered, and == true treats a null answer as no
        // session.
        val valid = isRememberMe() && authRepository.checkSession() == true
        navController.navigate(if (valid) R.id.mainActivity else R.id.authActivity, extras, null,
            ActivityNavigatorExtras(flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    suspend fun resetPassword(email: String, userId: String) = authRepository.resetPassword(email, userId)

    /** Posts "Session timeout." once when the server has dropped the session. */
    fun checkSession() {
        viewModelScope.launch {
            // == false ignores a null answer, and the second check posts the timeout only when it
            // is not already the current message.
            if (authRepository.checkSession() == false && authStatus.message.value != SESSION_TIMEOUT)
                authStatus.post(authStatus.message, SESSION_TIMEOUT)
        }
    }

    suspend fun clearSession() = authRepository.clearSession()

    suspend fun logout() = authRepository.logout()

    companion object {
        const val SESSION_TIMEOUT = "Session timeout."
    }
}

/** Forgets the session that has ended (timed out or logged out). */
suspend fun logoutAuth(authViewModel: AuthViewModel) = authViewModel.clearSession()
