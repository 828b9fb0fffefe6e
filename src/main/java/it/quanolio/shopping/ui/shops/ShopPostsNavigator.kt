/*
 * Opens the generic all-list screen for one shop's posts. The screen key carries the shop's id and
 * name, the data URL is the shop's posts path with no second URL, and the shop's name is the
 * title.
 */
package it.quanolio.shopping.ui.shops

import android.content.Context
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.SeeAllDataUrls
import it.quanolio.shopping.ui.rows.common.ShopPostsScreen

/**
 * Opens the list of a shop's posts (GET shops/{id}/posts), titled with the shop's name.
 */
object ShopPostsNavigator {
    fun openShopPostsScreen(context: Context, shop: Shop) {
        context.startActivity(
            AllListActivity.createIntent(
                context,
                ListFragmentData(
                    ShopPostsScreen(shop.id, shop.name),
                    SeeAllDataUrls("shops/${shop.id}/posts", null),
                    shop.name
                )
            )
        )
    }
}
