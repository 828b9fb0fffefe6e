/*
 * Loads rows in two stages, an initial set for a location and id and then the contents of chosen
 * list rows, each with a cache read and a web fetch. Cache reads return CacheData, so the caller
 * decides what to do with Fresh, Expired or NoData. Web fetches write the response on success
 * under the ROWS_DATA tag, using keys built from the bundle. Initial and list responses for one
 * bundle are kept apart by their key suffixes.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.RowsDataUrlBundle
import java.util.concurrent.TimeUnit

class RowsRepository(
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager,
) : IRowsRepository {

    /**
     * Built once and shared so Gson can rebuild the generic List<Row>, which erasure would
     * otherwise lose.
     */
    private val typeToken = object : TypeToken<List<Row>>() {}.type

    override fun getInitialDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>> {
        return cacheManager.getCachedData<List<Row>>(
            keyTag = KeyTag.ROWS_DATA,
            key = getInitialResponseCacheKey(urlDataBundle),
            typeToken = typeToken,
            expirationTime = ExpirationTime(time = 1L, unit = TimeUnit.HOURS)
        )
    }

    override fun getInitialDataFromWeb(urlDataBundle: RowsDataUrlBundle): Single<List<Row>> {
        // A failed request leaves any cached entry untouched.
        return consumerApi.getInitialHomeRows(urlDataBundle.location, urlDataBundle.id)
            .doOnSuccess { rows ->
                cacheManager.cacheData(
                    key = getInitialResponseCacheKey(urlDataBundle),
                    value = rows,
                    keyTag = KeyTag.ROWS_DATA
                )
            }
    }

    override fun getListRowsDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>> {
        return cacheManager.getCachedData<List<Row>>(
            keyTag = KeyTag.ROWS_DATA,
            key = getRowsResponseCacheKey(urlDataBundle),
            typeToken = typeToken,
            expirationTime = ExpirationTime(time = 1L, unit = TimeUnit.HOURS)
        )
    }

    override fun getListRowsDataFromWeb(
        urlDataBundle: RowsDataUrlBundle,
        listRows: List<Row.List>
    ): Single<List<Row>> {
        // Example: list rows with ids 3, 7 and 12 are requested as "3,7,12". The cache key depends
        // only on the bundle, so a different selection for the same bundle overwrites the same
        // entry.
        return consumerApi.getHomeRows(listRows.map { it.id }.joinToString(","))
            .doOnSuccess { rows ->
                cacheManager.cacheData(
                    key = getRowsResponseCacheKey(urlDataBundle),
                    value = rows,
                    keyTag = KeyTag.ROWS_DATA
                )
            }
    }

    /**
     * Example: location "it" and id 5 give "it5rowsResponse".
     */
    private fun getInitialResponseCacheKey(urlDataBundle: RowsDataUrlBundle) =
        "${urlDataBundle.location}${urlDataBundle.id}$INITIAL_ROW_RESPONSE_CACHE_KEY"

    private fun getRowsResponseCacheKey(urlDataBundle: RowsDataUrlBundle) =
        "${urlDataBundle.location}${urlDataBundle.id}$LIST_ROW_RESPONSE_CACHE_KEY"

    private companion object {
        /**
         * Still in use as the key suffixes above.
         */
        @Deprecated("This cache has been migrated to new cache manager. Use KeyTag.ROWS_DATA instead")
        const val INITIAL_ROW_RESPONSE_CACHE_KEY = "rowsResponse"

        @Deprecated("This cache has been migrated to new cache manager. Use KeyTag.ROWS_DATA instead")
        const val LIST_ROW_RESPONSE_CACHE_KEY = "rowsContentResponse"
    }
}
