/*
 * Tests the cache manager taken from Koin with managerModule and a Gson. A string list is stored
 * under a tag and a key, then read back as Fresh, Expired or NoData. Expiring a tag keeps the
 * values and marks them Expired, while clearing a tag removes its keys. The overload with a fetch
 * function calls the web only when no fresh value exists, and caches what it returns. Every test
 * sees a new Koin context, because setUp stops and restarts it.
 */
package it.quanolio.shopping.manager.cache

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.createGson
import it.quanolio.shopping.manager.managerModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {

    /**
     * The anonymous TypeToken subclass keeps the List<String> element type for Gson.
     */
    private val type = object : TypeToken<List<String>>() {}.type
    private val hour = ExpirationTime(time = 1L, unit = TimeUnit.HOURS)
    private lateinit var cache: ICacheManager

    @Before
    fun setUp() {
        // The app's own start-up has started Koin already; the test starts it with what it needs.
        stopKoin()
        // Only managerModule and a Gson are registered, so the cache gets its dependencies from
        // these alone.
        cache = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(managerModule + module { single { createGson() } })
        }.koin.get()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * The expiration is passed on each read, so the same entry can count as fresh or expired
     * depending on the time the caller allows.
     */
    private fun read(key: String, tag: KeyTag = KeyTag.ROWS_DATA, expiration: ExpirationTime = hour) =
        cache.getCachedData<List<String>>(keyTag = tag, key = key, typeToken = type, expirationTime = expiration)

    @Test
    fun cachedValueIsFreshUntilItsTimeOrItsTagExpires() {
        cache.cacheData(keyTag = KeyTag.ROWS_DATA, key = "home", value = listOf("a"))
        assertEquals(CacheData.Fresh(listOf("a")), read("home"))

        // With the entry 5 ms old, a 1 ms limit counts as expired. The hour limit used just before
        // counts as fresh.
        Thread.sleep(5)
        assertEquals(CacheData.Expired(listOf("a")), read("home", expiration = ExpirationTime(1L, TimeUnit.MILLISECONDS)))

        // Expiring a different tag leaves this entry fresh.
        cache.expireCacheByTags(KeyTag.LOYALTY_BALANCE)
        assertEquals(CacheData.Fresh(listOf("a")), read("home"))
        cache.expireCacheByTags(KeyTag.ROWS_DATA)
        // After its tag is expired, the entry reads as Expired but still carries its value, unlike
        // after clearing.
        assertEquals(CacheData.Expired(listOf("a")), read("home"))
    }

    @Test
    fun missingKeyGivesNoData() {
        assertTrue(read("never") is CacheData.NoData)
    }

    @Test
    fun clearingATagRemovesOnlyTheKeysCachedUnderIt() {
        cache.cacheData(KeyTag.ROWS_DATA, "home", listOf("a"))
        cache.cacheData(KeyTag.ROWS_DATA, "rewards", listOf("b"))
        cache.cacheData(KeyTag.LOYALTY_BALANCE, "tiers", listOf("c"))

        cache.clearCacheByTags(KeyTag.ROWS_DATA)

        // Both keys cached under the cleared tag are gone.
        assertTrue(read("home") is CacheData.NoData)
        assertTrue(read("rewards") is CacheData.NoData)
        // The key under the other tag stays fresh.
        assertEquals(CacheData.Fresh(listOf("c")), read("tiers", KeyTag.LOYALTY_BALANCE))

        // The tag starts over with the next key cached under it.
        cache.cacheData(KeyTag.ROWS_DATA, "home", listOf("d"))
        // A key cached after the first clear is also removed by the next clear of that tag.
        cache.clearCacheByTags(KeyTag.ROWS_DATA)
        assertTrue(read("home") is CacheData.NoData)
    }

    @Test
    fun webIsAskedOnlyWithoutFreshDataAndItsAnswerIsCached() {
        var calls = 0
        // Each call raises the counter first, so the first answer is "web1" and the second is
        // "web2".
        val fetch = { calls++; Single.just(listOf("web$calls")) }

        assertEquals(listOf("web1"), cache.getCachedData(KeyTag.ROWS_DATA, "home", type, hour, fetch).blockingGet())
        assertEquals(listOf("web1"), cache.getCachedData(KeyTag.ROWS_DATA, "home", type, hour, fetch).blockingGet())
        // The second read was served from the cache, so the fetch ran once.
        assertEquals(1, calls)

        cache.expireCacheByTags(KeyTag.ROWS_DATA)
        assertEquals(listOf("web2"), cache.getCachedData(KeyTag.ROWS_DATA, "home", type, hour, fetch).blockingGet())
        // The fetched "web2" was written back and reads as fresh.
        assertEquals(CacheData.Fresh(listOf("web2")), read("home"))
    }
}
