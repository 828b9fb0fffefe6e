/*
 * Reads competition lists through the cache and sends participation requests straight to the
 * consumer API. Each list is cached for one hour under the SEE_ALL_COMPETITIONS tag, with the data
 * URL itself as the key. Different URLs therefore get separate entries that are cleared together
 * by tag.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

import java.util.concurrent.TimeUnit

class CompetitionRepository(
    private val quanolioApi: IQuanolioApi,
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager
) : ICompetitionRepository {

    override fun getCompetitions(dataUrl: String): Single<List<RowItem.Competition>> {
        val typeToken =
            object : TypeToken<List<RowItem.Competition?>?>() {}.type
        return cacheManager.getCachedData(
            keyTag = KeyTag.SEE_ALL_COMPETITIONS,
            key = dataUrl,
            typeToken = typeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) {
            quanolioApi.getAllListCompetitions(dataUrl)
        }
    }

    override fun participate(id: Int): Single<Guest> {
        // Participation bypasses the cache, and its body is a single id entry.
        return consumerApi.participateCompetition(
            mapOf("id" to id)
        )
    }
}
