/*
 * Navigation for the complete-profile action, which starts the reward success activity or shows
 * the actions modal again as a dialog fragment.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.celebration.screen.ActionRewardSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.util.events.AnalyticsEvent

class CompleteProfileRouting : BaseRxRouting<Activity>(), CompleteProfileContract.Routing {

    override fun goToActionRewardSuccessScreen(title: String, message: String, rewardCardConfig: RowRewardCardConfig) {
        // Does nothing when relatedContext is null.
        relatedContext?.let {
            it.startActivity(ActionRewardSuccessScreenActivity.newIntent(it, title, message, rewardCardConfig))
        }
    }

    /** Opens the actions modal again, on the screen the action was started from. */
    override fun backToActions(screenEnum: AnalyticsEvent.ScreenEnum) {
        (relatedContext as? AppCompatActivity)?.let {
            // Needs an AppCompatActivity for its supportFragmentManager, and any other context
            // shows nothing.
            ActionsModalDialog.newInstance(screenEnum).show(it.supportFragmentManager, "ActionsModalDialog")
        }
    }
}
