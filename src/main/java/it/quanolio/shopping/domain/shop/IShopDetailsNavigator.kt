package it.quanolio.shopping.domain.shop

import it.quanolio.shopping.sdk.models.Shop

interface IShopDetailsNavigator {
    /**
     * shopsToNavigateBetween are the shops the details screen lets the user swipe through.
     */
    fun openDetailsOrShopPosts(shop: Shop, shopsToNavigateBetween: List<Shop> = listOf(shop))
}
