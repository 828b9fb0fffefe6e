package it.quanolio.shopping.ui.shops

import android.content.Context
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.rows.common.ShopPostsScreen

/**
 * Opens the list of a shop's posts.
 */
object ShopPostsNavigator {
    fun openShopPostsScreen(context: Context, shop: Shop) {
        context.startActivity(AllListActivity.createIntent(context, ShopPostsScreen(shop.id, shop.name)))
    }
}
