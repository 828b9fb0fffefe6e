package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Holds one instance of each strategy (the factory builds new ones on every read) and initializes
 * them once, here.
 */
class AggregateTracker(
    private val trackers: List<TrackingStrategy>,
) : IAggregateTracker {

    init {
        trackers.forEach { it.initialize() }
    }

    override val sharesData: Boolean
        get() = trackers.any { it.sharesData }

    override fun signup(guest: Guest) = trackers.forEach { it.signup(guest) }

    override fun startTracking() = trackers.forEach { it.startTracking() }

    override fun stopTracking() = trackers.forEach { it.stopTracking() }

    override fun guestUpdated() = trackers.forEach { it.guestUpdated() }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) = trackers.forEach { it.trackEvent(analyticsEvent) }
}
