/*
 * Keeps the dynamic demographic fields under one cache key and tag and syncs them with the
 * consumer API. Reads go either through a one-hour cached fetch or through a synchronous local
 * lookup. prefetchData and sendDemographics write the server's list into the cache directly.
 * sendSingleDemographic, whose reply is a DDUpdateItemResponse rather than a field list, clears
 * the tag instead.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Completable
import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.action.DDUpdateItemResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

import java.util.concurrent.TimeUnit

class DemographicsRepository(
    private val api: ConsumerApi,
    private val cacheManager: ICacheManager
) : IDemographicsRepository {

    private val listType =
        object : TypeToken<List<DynamicField?>?>() {}.type

    private fun hasUnsetDemographicsFieldsValues(
        list: List<DynamicField>
    ): List<String?> {
        // Returns each field's value in order, and hasUnsetDemographicsFields looks for the null
        // ones among them.
        return list.map { it.value }
    }

    override fun getDynamicDemographics(): Single<List<DynamicField>> {
        return cacheManager.getCachedData(
            keyTag = KeyTag.DYNAMIC_DEMOGRAPHICS,
            key = DYNAMIC_DEMOGRAPHICS,
            typeToken = listType,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) {
            api.dynamicDemographics
        }
    }

    override fun getDynamicDemographicsLocal(): List<DynamicField> {
        // Synchronous read with no loader. Fresh and expired entries both return the cached list,
        // and only a missing entry yields an empty list.
        return when (
            val cachedData = cacheManager.getCachedData<List<DynamicField>>(
                keyTag = KeyTag.DYNAMIC_DEMOGRAPHICS,
                key = DYNAMIC_DEMOGRAPHICS,
                typeToken = listType,
                expirationTime = ExpirationTime(9999, TimeUnit.DAYS),
            )
        ) {
            is CacheData.Fresh -> {
                cachedData.data as List<DynamicField>
            }

            is CacheData.Expired -> {
                cachedData.data as List<DynamicField>
            }

            is CacheData.NoData -> {
                emptyList()
            }
        }
    }

    override fun hasUnsetDemographicsFields(): Single<Boolean> {
        return getDynamicDemographics()
            .map { servicesList ->
                hasUnsetDemographicsFieldsValues(servicesList)
            }
            .map {
                // True when at least one value is null, so values ["a", null] give true, while an
                // empty list gives false.
                it.any { value ->
                    value == null
                }
            }
    }

    override fun prefetchData(): Completable {
        // Fetches straight from the API without reading the cache and stores the result. It then
        // drops the list, so callers see only completion or an error.
        return api.dynamicDemographics
            .doOnSuccess { list ->
                cacheManager.cacheData(
                    keyTag = KeyTag.DYNAMIC_DEMOGRAPHICS,
                    key = DYNAMIC_DEMOGRAPHICS,
                    value = list
                )
            }
            .ignoreElement()
    }

    override fun sendDemographics(data: Map<String, String>): Single<List<DynamicField>> {
        return api.setDynamicDemographics(data)
            .doOnSuccess { list ->
                cacheManager.cacheData(
                    keyTag = KeyTag.DYNAMIC_DEMOGRAPHICS,
                    key = DYNAMIC_DEMOGRAPHICS,
                    value = list
                )
            }
    }

    override fun sendSingleDemographic(field: DynamicField): Single<DDUpdateItemResponse> {
        return api.updateSingleDemographics(
            mapOf(field.key to field.value)
        ).doOnSuccess {
            // Clears the whole tag after a successful update, so the pre-update list is no longer
            // cached.
            cacheManager.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS)
        }
    }

    companion object {
        const val DYNAMIC_DEMOGRAPHICS = "dynamic_demographics"
    }
}
