package it.quanolio.shopping.manager.cache

/**
 * A cache read: Fresh data, Expired data (still returned), or NoData.
 */
sealed class CacheData<T> {

    data class Fresh<T>(val data: T) : CacheData<T>()

    data class Expired<T>(val data: T) : CacheData<T>()

    class NoData<T> : CacheData<T>()
}
