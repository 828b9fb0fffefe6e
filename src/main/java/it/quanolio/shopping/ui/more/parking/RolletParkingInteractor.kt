package it.quanolio.shopping.ui.more.parking

import io.reactivex.y_2

import it.quanolio.shopping.R
import it.quanolio.shopping.api.parking.IParkingApi
import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.resource.IResourceProvider

import da.a_2

import baseinteractor.BaseInteractor

class RolletParkingInteractor : BaseInteractor(), RolletParkingContract.Interactor, a_2 {

    // Resolved lazily from the root scope of the dependency container
    private val parkingApi: IParkingApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IParkingApi>(IParkingApi::class, null, null)
    }

    private val resourceProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IResourceProvider>(IResourceProvider::class, null, null)
    }

    override fun shouldShowConsentDialog() = hasParkingConsent().not()

    override fun hasParkingConsent() = SharedPrefs.getBoolean(SharedPrefs.Key.PARKING_CONSENT_GRANTED)

    override fun sendConsent(): y_2<ParkingToken> = parkingApi.postParkingConsent()

    override fun getParkingToken(): y_2<ParkingToken> = parkingApi.getParkingToken()

    override fun saveParkingConsent() {
        SharedPrefs.put(SharedPrefs.Key.PARKING_CONSENT_GRANTED, true)
    }

    override fun clearParkingConsent() {
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED)
    }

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

    override fun logConsentAccepted() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.ACCEPTED_PARKING_CONSENT)
    }

    override fun logConsentDeclined() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.DECLINED_PARKING_CONSENT)
    }
}
