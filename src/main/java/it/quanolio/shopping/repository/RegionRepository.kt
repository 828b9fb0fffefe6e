/*
 * Serves the region list through the cache manager with one-hour entries, supplying the API call
 * as a loader, and lets callers drop that single cached entry.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.monitoring.Region
import java.util.concurrent.TimeUnit

class RegionRepository(
    private val quanolioApi: IQuanolioApi,
    private val cacheManager: ICacheManager,
) : IRegionRepository {

    override fun getRegions(): Single<List<Region>> {
        // Unlike the Guest read, this overload takes a loader lambda, returns a Single and passes
        // no keyTag.
        return cacheManager.getCachedData(
            key = REGIONS_CACHE_KEY,
            typeToken = object : TypeToken<List<Region>>() {}.type,
            expirationTime = ExpirationTime(1L, TimeUnit.HOURS)
        ) {
            quanolioApi.getRegions()
        }
    }

    override fun clearCache() {
        // Clears only the regions key, leaving other cached entries in place.
        cacheManager.clearCacheByKey(REGIONS_CACHE_KEY)
    }

    companion object {
        private const val REGIONS_CACHE_KEY = "regions_cache_key"
    }
}
