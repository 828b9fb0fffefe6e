/*
 * Declares how shop subscriptions are read and changed: checking whether a shop is followed,
 * listing or locally setting followed shops, syncing them, and following or unfollowing shops and
 * categories, each change tagged with the analytics screen it came from. By default, syncing is
 * not forced and its completion callback does nothing.
 */
package it.quanolio.shopping.domain.subscriptions

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent

interface IShopSubscriptionsManager {

    fun isFollowed(shopId: Int): Boolean

    fun getSubscribedShops(): List<Shop>

    /**
     * Set locally followed shops
     */
    fun setSubscribedShops(shopIds: Set<Int>)

    /**
     * Sync subscriptions
     */
    fun syncSubscriptions(force: Boolean = false, onComplete: () -> Unit = { }): Unit

    fun followShop(shopId: Int, screen: AnalyticsEvent.ScreenEnum): Unit

    fun unfollowShop(shopId: Int, screen: AnalyticsEvent.ScreenEnum): Unit

    fun toggleShopFollowing(shopId: Int, screen: AnalyticsEvent.ScreenEnum): Unit

    fun followCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum): Unit

    fun unfollowCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum): Unit

    fun dispose()
}
