/*
 * Finishes the tier details screen or opens the points and rewards info from it; both calls do
 * nothing when no activity is attached.
 */
package it.quanolio.shopping.ui.tiers.details

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity

class TierDetailsRouting : BaseRxRouting<Activity>(), TierDetailsContract.Routing {

    override fun goBack() {
        relatedContext?.finish()
    }

    override fun goToPointsAndRewards() {
        relatedContext?.let { it.startActivity(Intent(it, PointsRewardsInfoActivity::class.java)) }
    }
}
