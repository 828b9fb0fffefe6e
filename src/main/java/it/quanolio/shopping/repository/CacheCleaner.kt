/*
 * Forwards cache invalidation to the cache manager and groups the tags used by home tab screens.
 * clearHomeTabCaches and expireRowsAndRewardsCache name the same six tags. They differ only in
 * calling clear rather than expire on the manager.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

class CacheCleaner(private val cacheManager: ICacheManager) : ICacheCleaner {

    override fun clearHomeTabCaches() {
        clearCacheByTags(
            KeyTag.ROWS_DATA,
            KeyTag.LOYALTY_BALANCE,
            KeyTag.SEE_ALL_POSTS,
            KeyTag.SEE_ALL_ACTIVITIES,
            KeyTag.SEE_ALL_COMPETITIONS,
            KeyTag.SEE_ALL_REWARDS
        )
    }

    override fun expireRowsAndRewardsCache() {
        expireCacheByTags(
            KeyTag.ROWS_DATA,
            KeyTag.LOYALTY_BALANCE,
            KeyTag.SEE_ALL_POSTS,
            KeyTag.SEE_ALL_ACTIVITIES,
            KeyTag.SEE_ALL_COMPETITIONS,
            KeyTag.SEE_ALL_REWARDS
        )
    }

    override fun clearAll() {
        // Spreads every KeyTag value, so a tag added to the enum is covered without changes here.
        clearCacheByTags(*KeyTag.values())
    }

    override fun clearCacheByTags(vararg keyTags: KeyTag) {
        cacheManager.clearCacheByTags(*keyTags)
    }

    override fun expireCacheByTags(vararg keyTags: KeyTag) {
        cacheManager.expireCacheByTags(*keyTags)
    }
}
