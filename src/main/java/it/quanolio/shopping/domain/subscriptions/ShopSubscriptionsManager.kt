/*
 * Keeps the set of followed shop ids in persistent storage and mirrors it to the server. Following
 * or unfollowing a shop or a whole category rewrites the stored set, clears or expires related
 * caches and emits analytics events. syncSubscriptions later sends the stored set to the API when
 * forced or when it differs from the set recorded at the last successful send. Both sets are read
 * from and written to storageManager on every access, with no in-memory copy. Pending network
 * requests are held in one CompositeDisposable, which dispose() releases.
 */
package it.quanolio.shopping.domain.subscriptions

import android.annotation.SuppressLint

import androidx.annotation.VisibleForTesting

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.model.IdWrapper
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.models.activeShops
import it.quanolio.shopping.util.addToComposite
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.model.Events

import timber.log.Timber

class ShopSubscriptionsManager(
    private val storageManager: IStorageManager,
    private val cacheCleaner: ICacheCleaner,
    private val shopFacade: IShopFacade,
    private val api: IQuanolioApi,
    private val guestRepository: IGuestRepository,
) : IShopSubscriptionsManager {
    companion object {
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val SUBSCRIBED_SHOPS_IDS_KEY = "subscribed_ids"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val LAST_SYNC_SHOP_IDS_KEY = "last_sync_shop_ids"
    }

    /**
     * Holds the in-flight sync requests started by sendShops; dispose() releases them together.
     */
    private val disposable = CompositeDisposable()

    /**
     * Runs after every follow or unfollow: loyalty balance and see-all posts entries are dropped
     * outright, while row data is only marked expired.
     */
    private fun clearPostsCacheAndExpireHomeTabCache() {
        cacheCleaner.clearCacheByTags(
            KeyTag.LOYALTY_BALANCE,
            KeyTag.SEE_ALL_POSTS,
        )
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
    }

    /**
     * Sends the whole set, not a delta. lastSyncedShopIds is written only after a successful
     * response, and after doAfterSuccess has run. An error is swallowed by onErrorReturn, so the
     * last-synced set stays unchanged and the next non-forced sync retries. A follow made during
     * the request is not in the recorded snapshot, so a later sync still sees a difference.
     */
    private fun sendShops(
        guest: Guest,
        shopsToBeFollowed: Set<Int>,
        doAfterSuccess: () -> Unit = {},
    ) {
        addToComposite(
            api.guestsIdRelationshipsSubscriptionsPutSingle(
                guest.id,
                shopsToBeFollowed.map { IdWrapper(it) },
            )
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    doAfterSuccess()
                }
                .map {
                    lastSyncedShopIds = shopsToBeFollowed
                }
                .onErrorReturn { emptyList<Shop>() }
                .subscribeSafe(
                    { Timber.d("Shops synced") },
                ),
            disposable,
        )
    }

    override fun dispose() {
        Timber.d("disposing")
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    override fun followCategory(
        categoryId: Int,
        screen: ScreenEnum,
    ) {
        // An unknown category does nothing. If activeShops is null, the set is unchanged but
        // caches are still cleared and events still sent. Example: {1,2} plus active shops 2 and 3
        // gives {1,2,3}.
        getShopCategory(categoryId)?.let { category ->
            category.activeShops?.map { it.id }
                ?.let { ids ->
                    this.subscribedIds = this.subscribedIds.toMutableSet().apply { addAll(ids) }
                }
            clearPostsCacheAndExpireHomeTabCache()
            Events.subscribeToShops(category.activeShops, screen)
            Events.subscribeToShopCategory(category, screen)
        }
    }

    override fun followShop(
        shopId: Int,
        screen: ScreenEnum,
    ) {
        // An unknown shop id does nothing. An id already followed leaves the set equal, but caches
        // are still cleared and the event is still sent.
        getShop(shopId)?.let { shop ->
            this.subscribedIds =
                this.subscribedIds.toMutableSet().apply {
                    add(shop.id)
                }
            clearPostsCacheAndExpireHomeTabCache()
            Events.subscribedToShop(shop, screen)
        }
    }

    override fun getSubscribedShops(): List<Shop>
        {
            // Followed ids whose shop is not active are left out of the result, but they stay in
            // storage.
            val activeShops = shopFacade.getAllActiveShops()
            return activeShops.filter { shop -> this.subscribedIds.contains(shop.id) }
        }

    override fun isFollowed(shopId: Int): Boolean = subscribedIds.contains(shopId)

    @SuppressLint("CheckResult")
    override fun syncSubscriptions(
        force: Boolean,
        doAfterSuccess: () -> Unit,
    ) {
        // With no local guest, nothing is sent and doAfterSuccess is never called.
        val guest = guestRepository.getLocalGuest() ?: return
        // Read once, so the comparison and the sent set use the same snapshot.
        val subscribedIds = this.subscribedIds
        // Set equality ignores order: stored {1,2} against last-synced {2,1} is equal, so only
        // force triggers a send.
        if (force) {
            sendShops(guest, subscribedIds, doAfterSuccess)
        } else if (lastSyncedShopIds != subscribedIds) {
            sendShops(guest, subscribedIds, doAfterSuccess)
        }
    }

    /**
     * Replaces the stored set without clearing caches, sending events or syncing.
     */
    override fun setSubscribedShops(shopIds: Set<Int>) {
        subscribedIds = shopIds
    }

    override fun toggleShopFollowing(
        shopId: Int,
        screen: ScreenEnum,
    ) {
        // The choice is decided from the stored set, so a followed id whose shop is not found
        // makes unfollowShop a no-op.
        if (isFollowed(shopId)) {
            unfollowShop(shopId, screen)
        } else {
            followShop(shopId, screen)
        }
    }

    override fun unfollowCategory(
        categoryId: Int,
        screen: ScreenEnum,
    ) {
        // Removes every active shop of the category. Example: {1,2,3} minus shops 2 and 3 gives
        // {1}, even if 2 was followed on its own.
        getShopCategory(categoryId)?.let { category ->
            category.activeShops?.map { it.id }
                ?.let { ids ->
                    this.subscribedIds = this.subscribedIds.toMutableSet().apply { removeAll(ids) }
                }
            clearPostsCacheAndExpireHomeTabCache()
            Events.unsubscribeFromShops(category.activeShops, screen)
            Events.unsubscribeToShopCategory(category, screen)
        }
    }

    override fun unfollowShop(
        shopId: Int,
        screen: ScreenEnum,
    ) {
        // An unknown shop id leaves the set untouched, even if that id is stored.
        getShop(shopId)?.let { shop ->
            this.subscribedIds =
                this.subscribedIds.toMutableSet().apply {
                    remove(shop.id)
                }
            clearPostsCacheAndExpireHomeTabCache()
            Events.unsubscribedToShop(shop, screen)
        }
    }

    private fun getShop(shopId: Int): Shop? = shopFacade.findShopById(shopId)

    private fun getShopCategory(categoryId: Int): ShopCategory? = shopFacade.getShopCategory(categoryId)

    /**
     * Every get and set goes to storage; callers copy into a mutable set and write the whole set
     * back.
     */
    private var subscribedIds: Set<Int>
        get() = storageManager.getIntSet(SUBSCRIBED_SHOPS_IDS_KEY)
        set(value) {
            storageManager.saveIntSet(SUBSCRIBED_SHOPS_IDS_KEY, value)
        }

    /**
     * The set recorded at the last successful send; syncSubscriptions compares against it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var lastSyncedShopIds: Set<Int>
        get() = storageManager.getIntSet(LAST_SYNC_SHOP_IDS_KEY)
        set(value) {
            storageManager.saveIntSet(LAST_SYNC_SHOP_IDS_KEY, value)
        }
}
