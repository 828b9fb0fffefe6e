package it.quanolio.shopping.manager.cache

import io.reactivex.Single

import java.lang.reflect.Type

/**
 * Every cached key has a companion key + "_date" timestamp; a value without one always reads as
 * expired.
 */
interface ICacheManager {
    /**
     * Also registers the key under keyTag and stamps the current time, so tag-based clear and
     * expire can reach it.
     */
    fun <T> cacheData(keyTag: KeyTag, key: String, value: T)

    /**
     * Clear the data corresponding to all the keys related to the tags.
     *
     * @param keyTags Tags related to the keys in cache.
     */
    fun clearCacheByTags(vararg keyTags: KeyTag)

    /**
     * Set date + key = 0.
     *
     * This will make the next read treat the data as expired.
     */
    fun expireCacheByTags(vararg keyTags: KeyTag)

    /**
     * Return NoData if no cache, Expired if it expired, otherwise Fresh with the result.
     *
     * @param key Identifier of the data stored.
     */
    fun <T> getCachedData(
        keyTag: KeyTag, key: String, typeToken: Type, expirationTime: ExpirationTime
    ): CacheData<T>

    /**
     * If there is no cache nor updated, it will call the backend, and it will update the cache.
     *
     * @param key Identifier of the data stored.
     * @param fetchFromWebCallback This will be called in case of no valid cache.
     */
    fun <T> getCachedData(
        keyTag: KeyTag = KeyTag.NO_TAG,
        key: String,
        typeToken: Type,
        expirationTime: ExpirationTime,
        fetchFromWebCallback: () -> Single<T>
    ): Single<T>

    /**
     * Clear cache data corresponding to a key.
     *
     * @param key Identifier of the data stored.
     */
    fun clearCacheByKey(key: String)
}
