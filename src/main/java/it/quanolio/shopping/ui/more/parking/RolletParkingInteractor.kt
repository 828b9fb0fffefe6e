/*
 * Implements the parking interactor on top of services resolved from Koin on first use. Consent is
 * a single boolean kept in SharedPrefs. Network calls go to IParkingApi and are handed back as
 * Singles without further processing, and analytics go through Events. No state is kept beyond the
 * two lazily resolved dependencies.
 */
package it.quanolio.shopping.ui.more.parking

import io.reactivex.Single

import it.quanolio.shopping.R
import it.quanolio.shopping.api.parking.IParkingApi
import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.resource.IResourceProvider

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

class RolletParkingInteractor : BaseRxInteractor(), RolletParkingContract.Interactor, KoinComponent {

    // Resolved lazily from the root scope of the dependency container
    private val parkingApi: IParkingApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IParkingApi>()
    }

    private val resourceProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IResourceProvider>()
    }

    /**
     * This is exactly the negation of hasParkingConsent, so the dialog is wanted whenever the
     * stored consent flag does not read true.
     */
    override fun shouldShowConsentDialog() = hasParkingConsent().not()

    override fun hasParkingConsent() = SharedPrefs.getBoolean(SharedPrefs.Key.PARKING_CONSENT_GRANTED)

    override fun sendConsent(): Single<ParkingToken> = parkingApi.postParkingConsent()

    override fun getParkingToken(): Single<ParkingToken> = parkingApi.getParkingToken()

    /**
     * After this call hasParkingConsent returns true and shouldShowConsentDialog returns false,
     * until clearParkingConsent removes the key.
     */
    override fun saveParkingConsent() {
        SharedPrefs.put(SharedPrefs.Key.PARKING_CONSENT_GRANTED, true)
    }

    override fun clearParkingConsent() {
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED)
    }

    /**
     * Appends the two token fields as query parameters to the base URL string resource. For a base
     * B, access a1 and refresh r2, the result is B/?user=a1&refresh=r2.
     */
    override fun getWebViewUrl(parkingToken: ParkingToken): String {
        return resourceProvider.getString(R.string.rollet_base_url) +
            "/?user=${parkingToken.access}&refresh=${parkingToken.refresh}"
    }

    override fun logViewStarted() {
        Events.startView(AnalyticsEvent.ScreenEnum.PARKING)
    }

    override fun logViewStopped() {
        Events.stopView(AnalyticsEvent.ScreenEnum.PARKING)
    }

    /**
     * The accepted and declined consent events are sent as plain events, apart from the start and
     * stop screen events.
     */
    override fun logConsentAccepted() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.ACCEPTED_PARKING_CONSENT)
    }

    override fun logConsentDeclined() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.DECLINED_PARKING_CONSENT)
    }
}
