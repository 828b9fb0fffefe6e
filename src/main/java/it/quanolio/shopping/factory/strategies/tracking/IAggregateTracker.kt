package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * All of the app's tracking strategies behind one object: each call goes to every one of them.
 */
interface IAggregateTracker {
    /**
     * True when any of the strategies hands data to a third party.
     */
    val sharesData: Boolean

    fun signup(guest: Guest)

    fun startTracking()

    fun stopTracking()

    fun guestUpdated()

    fun trackEvent(analyticsEvent: AnalyticsEvent)
}
