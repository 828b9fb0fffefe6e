/*
 * Persists values through IStorageManager alongside a timestamp, and groups keys under KeyTag
 * names so they can be invalidated together. cacheData first records the key and its date key in
 * the tag's stored set, then saves the value and the current time in epoch milliseconds. Reads
 * load both the value and its timestamp and judge staleness against an ExpirationTime; the Single
 * variant falls back to a supplied fetch and caches what it returns. Tag operations either remove
 * every key in the set or rewrite only the date entries, leaving values readable.
 */
package it.quanolio.shopping.manager.cache

import androidx.annotation.VisibleForTesting

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.util.widgets.passedAtLeast

import java.lang.reflect.Type
import java.util.Date

import timber.log.Timber

class CacheManager(
    private val storageManager: IStorageManager
) : ICacheManager {

    /**
     * Each key is a tag name.
     * The related items are all the keys using this cache.
     * To also keep the date, there is the list of keys + "_date": ["KEY_1", "KEY_1_date", ...]
     * So, 2 items per key.
     */
    private val keyTagItemsType: Type = object : TypeToken<MutableSet<String>>() {}.type

    /**
     * Synchronized so concurrent read-modify-write of the same tag set on this instance cannot
     * drop an added key.
     */
    @Synchronized
    private fun updateTagKeys(tag: KeyTag, key: String) {
        val keys = storageManager.getObject<MutableSet<String>>(tag.name, keyTagItemsType)

        when {
            keys == null -> Unit
            !keys.contains(key) -> {
                keys.add(key)
                keys.add(getDateKey(key))
            }
        }

        // With no stored set yet, a fresh one is saved, e.g. key "posts" gives {"posts",
        // "posts_date"}.
        val updatedTags = keys ?: setOf(key, getDateKey(key))
        storageManager.saveObject(tag.name, updatedTags)
    }

    override fun <T> cacheData(keyTag: KeyTag, key: String, value: T) {
        updateTagKeys(keyTag, key)
        storageManager.saveObject(key, value)
        // The timestamp is stored as a Long, which getCachedAtDate reads back with
        // Long::class.java.
        storageManager.saveObject(getDateKey(key), Date().time)
    }

    override fun clearCacheByTags(vararg keyTags: KeyTag) {
        keyTags.forEach { keyTag ->
            val keys = storageManager.getObject<Set<String>>(keyTag.name, keyTagItemsType)
            // Because the set holds both value and date keys, this removes both.
            keys?.forEach { key -> storageManager.clearKey(key) }

            /* Removing tags as well */
            keys?.let { keyTag }?.name?.let { storageManager.clearKey(it) }
        }
    }

    override fun expireCacheByTags(vararg keyTags: KeyTag) {
        keyTags.forEach { keyTag ->
            val keys = storageManager.getObject<Set<String>>(keyTag.name, keyTagItemsType)

            keys?.forEach { key ->
                if (key.endsWith(DATE_KEY_SUFFIX)) {
                    // Only "_date" entries are rewritten to epoch zero; the values remain, so the
                    // Expired branch can still return them.
                    storageManager.saveObject(key, 0L)
                }
            }
        }
    }

    override fun <T> getCachedData(
        keyTag: KeyTag, key: String, typeToken: Type, expirationTime: ExpirationTime
    ): CacheData<T> {
        val cachedAt: Date? = getCachedAtDate(key)?.let { date -> Date(date) }
        val value = storageManager.getObject<T>(key, typeToken)
        return if (value != null) {
            // A value with no timestamp is treated as expired rather than fresh.
            if (cachedAt == null || isOutdated(cachedAt, expirationTime)) {
                CacheData.Expired(value)
            } else {
                CacheData.Fresh(value)
            }
        } else {
            storageManager.clearKey(key)
            CacheData.NoData()
        }
    }

    override fun <T> getCachedData(
        keyTag: KeyTag,
        key: String,
        typeToken: Type,
        expirationTime: ExpirationTime,
        fetchFromWebCallback: () -> Single<T>
    ): Single<T> {
        // Calls the three-argument overload, which returns null for both expired and missing data,
        // so either case triggers the fetch.
        return getCachedData<T?>(key, typeToken, expirationTime).let { value ->
            if (value == null) {
                Timber.d("from callback")
                fetchFromWebCallback()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnSuccess { result ->
                        cacheData(keyTag, key, result)
                    }
            } else {
                Timber.d("from cache")
                Single.just(value)
            }
        }
    }

    @VisibleForTesting
    fun <T> getCachedData(
        key: String, type: Type, expirationTime: ExpirationTime
    ): T? {
        val cachedAt: Date? = getCachedAtDate(key)?.let { date -> Date(date) }
        val value = storageManager.getObject<T>(key, type)
        return when {
            value != null -> when {
                // Unlike the CacheData overload, an expired value is discarded here instead of
                // being returned.
                cachedAt == null || isOutdated(cachedAt, expirationTime) -> null
                else -> value
            }
            else -> {
                storageManager.clearKey(key)
                null
            }
        }
    }

    private fun getCachedAtDate(key: String): Long? {
        return storageManager.getObject(getDateKey(key), Long::class.java)
    }

    private fun getDateKey(key: String) = "$key$DATE_KEY_SUFFIX"

    private fun isOutdated(cachedAt: Date, expirationTime: ExpirationTime): Boolean {
        // The expiration is converted to milliseconds, e.g. ExpirationTime(5, MINUTES) gives
        // 300000.
        return cachedAt.passedAtLeast(expirationTime.unit.toMillis(expirationTime.time))
    }

    /**
     * Clears only the value entry; its date key and tag membership stay stored.
     */
    override fun clearCacheByKey(key: String) = storageManager.clearKey(key)

    companion object {
        // Do not change this value, cache keys depends on it.
        @VisibleForTesting
        const val DATE_KEY_SUFFIX = "_date"
    }
}
