/*
 * Returns the opening hours as a Single from the cache manager. It passes a fixed key, the list
 * type, a one-hour expiration and a lambda that calls the consumer API.
 */
package it.quanolio.shopping.domain.common.usecase

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.model.OpeningHoursModel

import java.util.concurrent.TimeUnit

class GetOpeningHoursUseCase(
    private val cacheManager: ICacheManager,
    private val consumerApi: ConsumerApi,
) : IGetOpeningHoursUseCase {

    override operator fun invoke(): Single<List<OpeningHoursModel>> {
        // An anonymous TypeToken subclass keeps the generic List type for Gson, which erasure
        // would otherwise lose.
        val typeToken = object : TypeToken<List<OpeningHoursModel>>() {}.type
        return cacheManager.getCachedData(
            key = "opening_hours",
            typeToken = typeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS),
        ) { consumerApi.getOpeningHours() }
    }
}
