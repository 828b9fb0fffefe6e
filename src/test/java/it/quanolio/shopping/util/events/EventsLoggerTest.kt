/*
 * Unit-tests EventsLogger without Android. Before each test, Koin starts with one module whose
 * IAggregateTracker is a recorder appending every AnalyticsEvent to a shared list. Each test
 * checks the single event that one logger call produced, including that numeric reward ids arrive
 * as strings.
 */
package it.quanolio.shopping.util.events

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class EventsLoggerTest {

    private val logger: IEventsLogger = EventsLogger()

    @Before
    fun setUp() {
        // Cleared before each test, because the list lives in the companion and outlives each test
        // instance.
        tracked.clear()
        startKoin { modules(module { single<IAggregateTracker> { recorder } }) }
    }

    @After
    fun tearDown() {
        // Stopping Koin lets the next setUp call startKoin again, which fails while a context is
        // still running.
        stopKoin()
    }

    @Test
    fun spentPointsAreLoggedAsTheValueAndTheRewardAsTheItem() {
        logger.logSpentPoints(points = 150, balance = 50, rewardId = 7, source = "Coffee")

        // single() fails unless the call tracked exactly one event.
        val event = tracked.single()
        assertEquals(AnalyticsEvent.TypeEnum.SPENT_POINTS, event.type)
        assertEquals(150, event.value)
        assertEquals(50, event.balance)
        assertEquals("7", event.itemId)
        assertEquals("Coffee", event.itemName)
    }

    @Test
    fun earnedPointsKeepTheBalanceApartFromTheValue() {
        logger.logEarnedPoints(
            points = 20,
            balance = 120,
            type = AnalyticsEvent.EarnedPointsType.REGION_VISIT,
            rewardId = 3,
            source = "Entrance"
        )

        val event = tracked.single()
        assertEquals(20, event.value)
        assertEquals(120, event.balance)
        assertEquals(AnalyticsEvent.EarnedPointsType.REGION_VISIT, event.earnedPointsType)
        assertEquals("3", event.itemId)
    }

    companion object {
        private val tracked = mutableListOf<AnalyticsEvent>()

        /** One instance for every test: Events keeps the tracker it first gets from Koin. */
        private val recorder = object : IAggregateTracker {
            // Only trackEvent records anything; the other members do nothing, so the tests see
            // logged events alone.
            override val sharesData: Boolean = false
            override fun signup(guest: Guest) {}
            override fun startTracking() {}
            override fun stopTracking() {}
            override fun guestUpdated() {}
            override fun trackEvent(analyticsEvent: AnalyticsEvent) {
                tracked.add(analyticsEvent)
            }
        }
    }
}
