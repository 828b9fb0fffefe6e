/*
 * Navigation from the shops list: opening a shop's details or posts, and opening search with shops
 * as the primary result type. Both do nothing when no related context is attached.
 */
package it.quanolio.shopping.ui.shops.viper

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.search.SearchActivity

class ShopRouting : BaseRxRouting<Activity>(), ShopContract.Routing {

    override fun openShop(shop: Shop, allActiveShops: List<Shop>) {
        relatedContext?.let { ShopDetailsNavigator(it).openDetailsOrShopPosts(shop, allActiveShops) }
    }

    override fun startSearch() {
        relatedContext?.apply {
            startActivity(
                Intent(this, SearchActivity::class.java)
                    .putExtra("primary_search_type", SearchResultType.shops.name)
            )
        }
    }
}
