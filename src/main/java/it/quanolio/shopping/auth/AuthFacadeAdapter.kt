package it.quanolio.shopping.auth

import android.content.Context
import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.subscribeSafe

class AuthFacadeAdapter(
    private val context: Context,
    private val guestRepository: IGuestRepository,
    private val cacheCleaner: ICacheCleaner
) : IAuthFacadeAdapter {

    override fun isLoggedIn(): Boolean = AuthFacade.isLoggedIn()

    /**
     * The session may already be invalid on the server (a 401, a deleted profile), so it is
     * dropped here only: the token goes, the user's cached data goes, and a new anonymous guest
     * replaces the signed-in one. A failed guest request still restarts; the splash then retries.
     */
    override fun logOutAndRestart(onLoggedOut: () -> Unit) {
        SharedPrefs.removeKey(SharedPrefs.Key.SESSION)
        cacheCleaner.clearAll()
        guestRepository.createAnonymousGuest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                onLoggedOut()
                context.startActivity(
                    Intent(context, SplashActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            }
            .subscribeSafe({ guestRepository.setLocalGuest(it) })
    }

    override fun attemptFirstLoginAction(context: Context?) = AuthFacade.attemptFirstLoginAction(context)
}
