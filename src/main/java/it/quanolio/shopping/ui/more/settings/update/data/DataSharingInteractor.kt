/*
 * Serves the data-sharing screen. It uses the guest repository and the aggregate tracker, both
 * taken from the Koin container, plus static Events calls for analytics. The presenter reads the
 * stored flag, sends the user's choice to the repository, and turns tracking on or off based on
 * the guest that comes back.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class DataSharingInteractor : BaseRxInteractor(), DataSharingContract.Interactor, KoinComponent {

    // Resolved lazily from the root scope of the dependency container
    private val guestRepository: IGuestRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Resolved on first access. The synchronized lazy ensures only one thread does the lookup.
        get<IGuestRepository>()
    }

    private val aggregateTracker: IAggregateTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IAggregateTracker>()
    }

    override val isSharingDataEnabled: Single<Boolean>
        get() {
            // When no local guest exists, the flag defaults to true, so a guest who was never
            // stored sees the switch on. The read happens when the property is accessed, not when
            // the Single is subscribed, so a later subscribeOn does not move it off the calling
            // thread.
            return Single.just(guestRepository.getLocalGuest()?.allowThirdPartyData ?: true)
        }

    override fun enableTracking() {
        aggregateTracker.startTracking()
    }

    override fun disableTracking() {
        aggregateTracker.stopTracking()
    }

    override fun startScreenTracking() {
        // Screen start and stop use the same screen key, so both calls refer to the same view.
        Events.startView(AnalyticsEvent.ScreenEnum.ALLOW_THIRD_PARTY_DATA)
    }

    override fun stopScreenTracking() {
        Events.stopView(AnalyticsEvent.ScreenEnum.ALLOW_THIRD_PARTY_DATA)
    }

    override fun logClickEvent(enabled: Boolean) {
        Events.clickedThirdPartyData(enabled)
    }

    override fun sendData(enabled: Boolean): Single<Guest> {
        // Sends only this one field. The Single's result is the repository's updated guest.
        return guestRepository.updateGuest(mapOf("allow_third_party_data" to enabled))
    }

}
