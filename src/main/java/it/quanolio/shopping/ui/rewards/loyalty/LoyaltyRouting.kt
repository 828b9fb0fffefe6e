/*
 * Opens the search screen and the points-rewards info screen from the base routing's related
 * context. Both methods skip startActivity when that context is null.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.search.SearchActivity

class LoyaltyRouting :
    BaseRxRouting<Activity>(),
    LoyaltyContract.Routing {
    override fun goToSearch() {
        val searchIntent =
            Intent(
                relatedContext,
                SearchActivity::class.java,
            ).apply {
                // Passes the prizes result type, by its enum constant name, under the
                // primary_search_type key for SearchActivity to read.
                putExtra("primary_search_type", SearchResultType.prizes.name)
            }
        // The safe call skips starting the activity when relatedContext is null.
        relatedContext?.startActivity(searchIntent)
    }

    override fun goToPointsRewardsInfo() {
        relatedContext?.startActivity(
            Intent(relatedContext, PointsRewardsInfoActivity::class.java),
        )
    }
}
