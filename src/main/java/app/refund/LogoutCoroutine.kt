/*
 * Runs the logout as a coroutine body by calling AuthViewModel.logout; the scope it receives is
 * not used.
 */
package app.refund

import kotlinx.coroutines.CoroutineScope

/**
 * Ends the session on the server; the result ("LOGOUT_SUCCESSFUL") reaches the settings screen
 * through the auth status.
 */
class LogoutCoroutine(val authViewModel: AuthViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = authViewModel.logout()
}
