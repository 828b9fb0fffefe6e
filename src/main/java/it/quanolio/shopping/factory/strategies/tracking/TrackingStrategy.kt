package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * An analytics back end.
 */
interface TrackingStrategy {
    /**
     * True when the back end collects without identifying the guest.
     */
    val anonymous: Boolean

    /**
     * True when the back end hands the data to a third party.
     */
    val sharesData: Boolean

    fun initialize()

    fun signup(guest: Guest)

    fun startTracking()

    fun stopTracking()

    fun onPause()

    fun onResume()

    fun guestUpdated()

    fun trackEvent(analyticsEvent: AnalyticsEvent)
}
