/*
 * Each read builds a throwaway KoinComponent to resolve the shop facade, then asks it for the
 * shops of this category's id.
 */
package it.quanolio.shopping.sdk.models

import it.quanolio.shopping.domain.subscriptions.IShopFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

val ShopCategory.activeShops: List<Shop>
    get() = object : KoinComponent {
        val value: IShopFacade by inject()
    }.value.getShopsForCategory(this.id.toInt())
