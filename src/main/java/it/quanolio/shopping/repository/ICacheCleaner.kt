/*
 * Clears or expires cached data: all of it, by KeyTag, or the home tab, rows and rewards caches.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.manager.cache.KeyTag

interface ICacheCleaner {
    fun clearHomeTabCaches()
    fun expireRowsAndRewardsCache()
    fun clearAll()
    fun clearCacheByTags(vararg keyTags: KeyTag)
    fun expireCacheByTags(vararg keyTags: KeyTag)
}
