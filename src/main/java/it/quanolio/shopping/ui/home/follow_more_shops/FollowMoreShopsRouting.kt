/*
 * Carries out follow-more-shops navigation from the attached activity: it opens shop pages through
 * ShopDetailsNavigator, opens the search screen, or finishes the screen.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.search.SearchActivity

/** Nothing happens while no activity is attached. */
class FollowMoreShopsRouting : BaseRxRouting<Activity>(), FollowMoreShopsContract.Routing {

    override fun openDetailsOrShopPosts(shop: Shop, shops: List<Shop>) {
        // A new ShopDetailsNavigator is built on each call with the current activity and receives
        // the whole list along with the tapped shop.
        relatedContext?.let { ShopDetailsNavigator(it).openDetailsOrShopPosts(shop, shops) }
    }

    override fun finishActivity() {
        relatedContext?.finish()
    }

    override fun goToSearch() {
        // An explicit intent to SearchActivity, started from the attached activity.
        relatedContext?.let { it.startActivity(Intent(it, SearchActivity::class.java)) }
    }
}
