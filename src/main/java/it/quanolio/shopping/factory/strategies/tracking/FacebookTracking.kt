package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Facebook app events. The Facebook SDK here is a sign-in stand-in without app events, so this
 * back end records nothing.
 */
class FacebookTracking(override val anonymous: Boolean = false) : TrackingStrategy {

    override val sharesData: Boolean
        get() = true

    override fun initialize() {}

    override fun signup(guest: Guest) {}

    override fun startTracking() {}

    override fun stopTracking() {}

    override fun onPause() {}

    override fun onResume() {}

    override fun guestUpdated() {}

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {}
}
