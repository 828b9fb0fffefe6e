/*
 * Events the shop list screen sends to its presenter. Plain objects cover actions without data;
 * classes carry the shop, category or list type involved.
 */
package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ShopEvent : UiEvent {
    object IntroShopsSubscribedEvent : ShopEvent()
    object ShopFollowSkipEvent : ShopEvent()
    object LoadShopListData : ShopEvent()
    object OnDestroyView : ShopEvent()
    object StartSearchEvent : ShopEvent()
    class LoadShopCategoriesData(val listType: ShopListViewType) : ShopEvent()
    /**
     * shopCategory may be null. isExpanded is the state after the toggle, because CategoryItem
     * reads it only after super.toggleExpansion.
     */
    class ExpandCategoryEvent(val shopCategory: ShopCategory?, val isExpanded: Boolean) : ShopEvent()
    class ShopClickUiEvent(val shop: Shop) : ShopEvent()

    /** hasExpandedItems is the list's state before the toggle. */
    class ToggleExpansionForList(val hasExpandedItems: Boolean) : ShopEvent()

    /** numberOfFollowings is how many of the category's shops are followed. */
    data class UpdateCategoryFollowStateEvent(val shopCategory: ShopCategory, val numberOfFollowings: Int) : ShopEvent()
    class UpdateShopFollowStateEvent(val shop: Shop) : ShopEvent()
}
