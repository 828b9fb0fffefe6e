package it.quanolio.shopping.auth

import android.content.Context

/**
 * The sign-in state for code that gets its collaborators injected.
 */
interface IAuthFacadeAdapter {
    fun isLoggedIn(): Boolean

    /**
     * Ends the session on this device and starts the app again from the splash screen;
     * onLoggedOut runs once the session is gone, before the restart.
     */
    fun logOutAndRestart(onLoggedOut: () -> Unit = {})

    /** Rewards the first log-in with points once (AuthFacade.attemptFirstLoginAction). */
    fun attemptFirstLoginAction(context: Context?)
}
