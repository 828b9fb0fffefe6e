/*
 * Runs a login for callers that supply their own session request: it converts the anonymous user,
 * requests a session and stores it, then fetches the current guest and applies stored preferences.
 * Constructor callbacks report loading, errors and success. The returned Completable never errors,
 * because failures go to showError and are then dropped.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

class NoPhoneLoginHandler(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val showError: (Throwable) -> Unit,
    private val loginRequest: () -> Single<Session>,
    private val onLoginSuccess: () -> Unit
) : KoinComponent {

    // Dependencies are resolved lazily from the root scope of the DI container
    private val guestRepository: IGuestRepository by inject()
    private val quanolioApi: IQuanolioApi by inject()
    private val storageManager: IStorageManager by inject()
    private val consumerApi: ConsumerApi by inject()
    private val eventLogger: IEventsLogger by inject()
    private val tracker: IAggregateTracker by inject()

    /**
     * The anonymous-to-guest conversion runs as soon as this method is called, not when the
     * returned Completable is subscribed; the rest of the chain waits for subscription.
     */
    fun performLogin(): Completable {
        // First convert anonymous user to guest
        LoginHelpers.convertAnonymousUserToGuest(consumerApi, guestRepository)

        // The session is saved and home tab data cleared on the io thread before the guest fetch
        // in flatMap is issued.
        return loginRequest.invoke()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { session ->
                AuthFacade.newSession(session)
                LoginHelpers.clearHomeTabData()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showLoading.invoke() }
            .flatMap { quanolioApi.getCurrentGuest().subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error ->
                hideLoading.invoke()
                // This fires when either the login request or the guest fetch fails;
                // onErrorComplete below then turns the error into plain completion.
                showError.invoke(error)
            }
            .doOnSuccess { guest ->
                hideLoading.invoke()

                // Get optIn preference from storage
                val optIn = storageManager.getBoolean("OPT_IN_PREF", false)
                // The fetched guest's optIn is replaced by the locally stored value, which
                // defaults to false when nothing is stored.
                guestRepository.localGuest = guest.copy(optIn = optIn)

                // Restart tracking after login
                tracker.stopTracking()
                // Tracking is stopped before it is started, so it restarts under the new session.
                tracker.startTracking()

                // Update preferences and sync data
                LoginHelpers.updateNewsletterPrefs(storageManager, eventLogger)
                LoginHelpers.updateUserDataSharingPrefs(storageManager, quanolioApi, optIn)
                // The id is read back from the repository assigned above, so this call must stay
                // after that assignment.
                LoginHelpers.updateSubscriptionsOfLoggedInUser(
                    quanolioApi,
                    guestRepository.localGuest?.id,
                    KoinJavaComponent.get<IShopSubscriptionsManager>(IShopSubscriptionsManager::class.java)
                )

                // This runs only after every preference and subscription step above has been
                // triggered.
                onLoginSuccess.invoke()
            }
            .ignoreElement()
            .onErrorComplete()
    }
}
