/*
 * Opens the screen for a tapped shop: its details screen when it has details, otherwise its posts
 * screen.
 */
package it.quanolio.shopping.domain.shop

import android.content.Context

import it.quanolio.shopping.model.hasDetails
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.shops.ShopPostsNavigator
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity

class ShopDetailsNavigator(
    private val context: Context
) : IShopDetailsNavigator {

    override fun openDetailsOrShopPosts(shop: Shop, shopsToNavigateBetween: List<Shop>) {
        if (shop.hasDetails()) {
            // Only shops with details go into the ids to move between; for shops A (details), B
            // (none) and C (details), the screen gets A and C.
            context.startActivity(
                ShopDetailsActivity.createIntent(
                    context,
                    shop.id,
                    shopsToNavigateBetween.filter { it.hasDetails() }.map { it.id }.toIntArray()
                )
            )
        } else {
            ShopPostsNavigator.openShopPostsScreen(context, shop)
        }
    }
}
