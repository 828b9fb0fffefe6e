/*
 * Starts the reward celebration screen with the action's title, message and reward card, then
 * finishes the calling activity so it leaves the back stack. With no relatedContext it does
 * nothing.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.celebration.screen.ActionRewardSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

class FollowShopsRouting: BaseRxRouting<Activity>(), FollowShopsContract.Routing {

    override fun goToActionRewardSuccessScreen(title: String, message: String, rewardCardConfig: RowRewardCardConfig) {
        relatedContext?.also {
            it.startActivity(ActionRewardSuccessScreenActivity.newIntent(it, title, message, rewardCardConfig))
            it.finish()
        }
    }

}
