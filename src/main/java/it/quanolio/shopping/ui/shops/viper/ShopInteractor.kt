package it.quanolio.shopping.ui.shops.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.domain.subscriptions.IShopFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Shops and categories come from the local store; follow changes are kept locally by the
 * subscriptions manager and sent to the backend when the list's view is destroyed.
 */
class ShopInteractor : BaseRxInteractor(), ShopContract.Interactor, KoinComponent {

    private val shopFacade: IShopFacade by inject()
    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    override fun getAllActiveShops(): List<Shop> = shopFacade.getAllActiveShops()

    override fun loadShopCategories(): List<ShopCategory> = shopFacade.getShopCategories()

    override fun handleShopClick(shop: Shop, screen: AnalyticsEvent.ScreenEnum) =
        subscriptionsManager.toggleShopFollowing(shop.id, screen)

    /**
     * A fully followed category is unfollowed, any other one followed. Returns the category with
     * its new state (true: followed).
     */
    override fun handleShopCategoryClick(
        category: ShopCategory,
        isExpanded: Boolean,
        screen: AnalyticsEvent.ScreenEnum
    ): Pair<ShopCategory, Boolean> {
        if (isExpanded) {
            subscriptionsManager.unfollowCategory(category.id.toInt(), screen)
        } else {
            subscriptionsManager.followCategory(category.id.toInt(), screen)
        }
        return category to !isExpanded
    }

    // The analytics events have no types for the quick guide or for expanding categories.
    override fun logIntroShopsSubscribed() = Timber.d("quick guide on shops list done")

    override fun logShopFollowSkipEvent() =
        Events.simpleEvent(AnalyticsEvent.TypeEnum.SKIPPED, AnalyticsEvent.ScreenEnum.SHOPS)

    override fun sendSubscriptions() = subscriptionsManager.syncSubscriptions()

    override fun trackCategoryExpandEvent(shopCategory: ShopCategory?, isExpanded: Boolean) =
        Timber.d("category %s expanded: %s", shopCategory?.name, isExpanded)

    override fun trackExpandAllEvent(isExpanded: Boolean) = Timber.d("shop list expanded: %s", isExpanded)
}
