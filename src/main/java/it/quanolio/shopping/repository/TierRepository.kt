/*
 * Loads loyalty tiers through the cache manager with one-hour entries under the LOYALTY_BALANCE
 * tag, supplying the API call as the loader, and finds a single tier by filtering the full list.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.tiers.model.TierData
import java.util.concurrent.TimeUnit

class TierRepository(
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager,
) : ITierRepository {

    private val typeToken = object : TypeToken<List<TierData>>() {}.type

    /**
     * Example: for tiers with ids 1, 2 and 3, getTier(4) emits null rather than an error; with
     * duplicate ids the first match wins.
     */
    override fun getTier(id: Int): Single<TierData?> = getTiers().map { tiers ->
        tiers.find { it.id == id }
    }

    override fun getTiers(): Single<List<TierData>> {
        return cacheManager.getCachedData(
            keyTag = KeyTag.LOYALTY_BALANCE,
            key = TIERS_CACHE_KEY,
            typeToken = typeToken,
            expirationTime = ExpirationTime(time = 1L, unit = TimeUnit.HOURS)
        ) {
            consumerApi.getTiers()
        }
    }

    companion object {
        /**
         * Public, unlike the other repositories' cache keys, so code outside this class can refer
         * to it.
         */
        const val TIERS_CACHE_KEY = "tiers_cache_key"
    }
}
