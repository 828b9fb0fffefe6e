/*
 * Turns shop categories into CategoryItem rows, each holding ShopItem children built from that
 * category's active shops. The category item is created first, so every child can refer back to
 * its parent. All shop items in one category receive the same logo flag from showLogo.
 */
package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.models.activeShops
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.ShopItem

class ShopCategoryMapper(
        private val shopSubscriptionsManager: IShopSubscriptionsManager
) {

    /**
     * Produces one CategoryItem per category, in input order; an empty list gives an empty result.
     */
    operator fun invoke(categories: List<ShopCategory>) =
            categories.map { category ->
                CategoryItem(category, shopSubscriptionsManager).also {
                    it.subItems = toShopItems(category.activeShops, it, showLogo(category))
                }
            }

    private fun toShopItems(list: List<Shop>, categoryItem: CategoryItem, withLogo: Boolean): List<ShopItem> =
            list.map { ShopItem(it, categoryItem, withLogo) }

    // Logos are shown when at least one active shop has a non-empty thumbnail
    private fun showLogo(category: ShopCategory) =
            category.activeShops
                    .filter { shop -> shop?.logo?.urls?.thumbnail?.isNotEmpty() == true }
                    .size > 0
}
