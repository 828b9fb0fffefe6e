/*
 * Unit-tests GuestRepository with a real CacheManager over its own shared preferences file and a
 * proxy IQuanolioApi. The proxy answers getCurrentGuest with whatever serverGuest holds at call
 * time and throws for any other method. A test can therefore switch the server from failing to
 * returning a guest. Tests write through one repository and often read through a new one over the
 * same cache, which separates what is held in memory from what is persisted. Koin is stopped after
 * each test.
 */
package it.quanolio.shopping.repository

import android.content.Context
import io.reactivex.Single
import it.quanolio.shopping.api.createGson
import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.cache.CacheManager
import it.quanolio.shopping.manager.storage.StorageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Date

/**
 * The current guest: kept in memory and in the prefs cache, updated by new actions and refreshes.
 */
@RunWith(RobolectricTestRunner::class)
class GuestRepositoryTest {

    /**
     * Backed by the application's guest-test preferences, so what one repository instance writes,
     * another in the same test can read.
     */
    private val cache = CacheManager(
        StorageManager(
            RuntimeEnvironment.getApplication().getSharedPreferences("guest-test", Context.MODE_PRIVATE),
            createGson()
        )
    )
    /**
     * Starts as an IOException error, the case a refresh must survive; a test reassigns it to a
     * successful Single.
     */
    private var serverGuest: Single<Guest> = Single.error(IOException("offline"))
    /**
     * The proxy reads serverGuest on each call, so reassigning the field changes later responses;
     * any other method throws UnsupportedOperationException carrying the method's name.
     */
    private val api = Proxy.newProxyInstance(IQuanolioApi::class.java.classLoader, arrayOf(IQuanolioApi::class.java)) { _, method, _ ->
        if (method.name == "getCurrentGuest") serverGuest else throw UnsupportedOperationException(method.name)
    } as IQuanolioApi

    /**
     * Balance 10 and tier progress 3 of 50 are the base values that the action test adds to.
     */
    private val guest = Guest(
        id = 7, externalId = null, firstName = "Ada", email = "ada@example.com", balance = 10,
        tier = Tier(name = "Silver", icon = "II", progress = 3, goal = 50), actions = null,
        redemptions = null, vouchers = null, allowThirdPartyData = false, true
    )

    // The app's start-up starts Koin for each test's application.
    @After
    fun tearDown() = stopKoin()

    @Test
    fun newActionAddsItsPointsToBalanceAndTierAndIsKeptInTheCache() {
        GuestRepository(api, cache).apply {
            setLocalGuest(guest)
            // An action worth 5 raises balance 10 to 15 and progress 3 to 8, and becomes the only
            // entry in actions, which was null.
            addActionToLocalGuest(Action(actionType = 4, subjectId = 3, value = 5, createdAt = Date(1_700_000_000_000L)))
        }

        // A new repository has nothing in memory, so it reads the cache.
        assertEquals(
            guest.copy(
                balance = 15,
                tier = guest.tier!!.copy(progress = 8),
                actions = listOf(Action(4, 3, 5, Date(1_700_000_000_000L)))
            ),
            GuestRepository(api, cache).getLocalGuest()
        )
    }

    @Test
    fun failedRefreshKeepsTheLocalGuestAndASuccessfulOneReplacesIt() {
        val repository = GuestRepository(api, cache)
        repository.setLocalGuest(guest)

        // The failed refresh emits the error and leaves the stored guest unchanged.
        repository.refreshGuest().test().assertError(IOException::class.java)
        assertEquals(guest, repository.getLocalGuest())

        serverGuest = Single.just(guest.copy(balance = 40))
        repository.refreshGuest().test().assertValue(guest.copy(balance = 40))
        // observeGuest then emits the refreshed guest, so a successful refresh also changes what
        // observers receive.
        repository.observeGuest().test().assertValue(guest.copy(balance = 40))
    }

    @Test
    fun cachedGuestIsEmittedOnceWhenObserversSubscribe() {
        // Written through one instance and read through another, so the second starts with only
        // the cache.
        GuestRepository(api, cache).setLocalGuest(guest)
        val repository = GuestRepository(api, cache)

        val first = repository.observeGuest().test()
        val second = repository.observeGuest().test()

        // assertValue fails on zero values and on more than one, so each subscriber gets the
        // cached guest exactly once.
        first.assertValue(guest)
        second.assertValue(guest)
    }
}
