/*
 * Runs housekeeping steps as stateless functions on a singleton object: it turns the stored guest
 * into a user, logs newsletter consent, pushes local shop subscriptions to the server, syncs a
 * data-sharing choice and clears home-tab caches. All but clearHomeTabData take their
 * collaborators as parameters. Their network calls run off the main thread and report results only
 * to the log, never to the caller. Storage keys serve as one-shot flags: a present key marks
 * pending work.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.model.IdWrapper
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import org.koin.java.KoinJavaComponent

import timber.log.Timber

object LoginHelpers {
    fun convertAnonymousUserToGuest(consumerApi: ConsumerApi, guestRepository: IGuestRepository) {
        // Nothing happens when no local guest is stored. Errors only go to Timber.e and never
        // reach the caller.
        guestRepository.getLocalGuest()?.let { guest ->
            consumerApi.convertUser(guest.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe({}, { Timber.e(it) })
        }
    }

    /**
     * The function returns early when the key is absent. It logs the event only when the stored
     * value is true. It removes the key in either case, so a second call does nothing.
     */
    fun updateNewsletterPrefs(storageManager: IStorageManager, eventLogger: IEventsLogger) {
        if (!storageManager.contains("NEWSLETTER_CONSENT")) {
            return
        }
        if (storageManager.getBoolean("NEWSLETTER_CONSENT", false)) {
            eventLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.SUBSCRIBED_TO_NEWSLETTER)
        }
        storageManager.clearKey("NEWSLETTER_CONSENT")
    }

    fun updateSubscriptionsOfLoggedInUser(
        iQuanolioApiAfterLogin: IQuanolioApi,
        guestId: Int?,
        subscriptionsManager: IShopSubscriptionsManager
    ) {
        guestId ?: return

        // Sends the whole local subscription list as id wrappers. For example, subscribed shops 3
        // and 7 become [IdWrapper(3), IdWrapper(7)] in a PUT for guestId.
        val syncList = subscriptionsManager.getSubscribedShops().map { IdWrapper(id = it.id) }
        iQuanolioApiAfterLogin.guestsIdRelationshipsSubscriptionsPut(
            guestId,
            syncList
        )
            .enqueue(object : Callback<List<Shop>> {
                override fun onFailure(call: Call<List<Shop>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<List<Shop>>, response: Response<List<Shop>>) {
                    Timber.d("Success")
                }
            })
    }

    fun updateUserDataSharingPrefs(
        storageManager: IStorageManager,
        quanolioApi: IQuanolioApi,
        allowThirdPartyData: Boolean
    ) {
        if (!storageManager.contains("OPT_IN_PREF")) {
            return
        }
        // The stored preference value is never read. The caller's allowThirdPartyData is what gets
        // sent.
        val observable = quanolioApi.updateGuestProperties(
            mapOf(
                "allow_third_party_data" to allowThirdPartyData,
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { storageManager.clearKey("OPT_IN_PREF") }

        observable.subscribeSafe()
    }

    fun clearHomeTabData() {
        // Fetches the cache cleaner from the global Koin container at call time.
        KoinJavaComponent.get<ICacheCleaner>(ICacheCleaner::class.java).clearHomeTabCaches()
    }
}
