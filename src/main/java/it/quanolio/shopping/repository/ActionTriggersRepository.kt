/*
 * Serves two lists of action triggers through the cache manager, each under its own key for one
 * hour, with the API call passed as the loader. Both entries share the LOYALTY_BALANCE tag. So
 * invalidateCache, or any other clear of that tag, drops them together with the other data under
 * it.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Completable
import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

import java.util.concurrent.TimeUnit

class ActionTriggersRepository(
    private val cacheManager: ICacheManager,
    private val consumerApi: ConsumerApi
) : IActionTriggersRepository {

    private companion object {
        const val ACTIONS_CACHE_KEY = "actions_cache_key"
        const val ACTIONS_WITH_CODES_CACHE_KEY = "actions_with_codes_cache_key"
    }

    /**
     * One Gson type is shared by both reads, and it describes a list whose elements may be null.
     */
    private val actionTriggerTypeToken =
        object : TypeToken<List<ActionTrigger?>?>() {}.type

    override fun getActionTriggers(): Single<List<ActionTrigger>> {
        return cacheManager.getCachedData(
            keyTag = KeyTag.LOYALTY_BALANCE,
            key = ACTIONS_CACHE_KEY,
            typeToken = actionTriggerTypeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) {
            consumerApi.actionTriggersGet()
        }
            .map { actionList ->
                actionList.filter {
                    // Entries without a type are dropped here, while the list with codes is
                    // returned unfiltered.
                    it.type != null
                }
            }
    }

    override fun getActionTriggersWithCodes(): Single<List<ActionTrigger>> {
        return cacheManager.getCachedData(
            keyTag = KeyTag.LOYALTY_BALANCE,
            key = ACTIONS_WITH_CODES_CACHE_KEY,
            typeToken = actionTriggerTypeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) {
            consumerApi.actionTriggersWithCodes()
        }
    }

    override fun invalidateCache(): Completable {
        // fromAction defers the clear until subscription, so building the Completable alone
        // changes nothing.
        return Completable.fromAction {
            cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE)
        }
    }
}
