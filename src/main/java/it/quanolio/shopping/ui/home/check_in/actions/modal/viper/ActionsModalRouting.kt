/*
 * Opens the screens and dialogs reached from the actions modal, each against the Activity the
 * routing is attached to as relatedContext. Every method does nothing when no context is attached.
 * Dialogs are shown through the AppCompatActivity's support fragment manager under fixed tags.
 * Activities are started from intents. The profile dialog receives its DynamicField as JSON
 * produced by the injected Gson.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.celebration.screen.ActionRewardSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.followxshops.FollowShopsActivity
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.QRProgressModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.util.events.AnalyticsEvent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActionsModalRouting : BaseRxRouting<Activity>(), ActionsModalContract.Routing, KoinComponent {

    // Resolved lazily from the root Koin scope
    private val gson: Gson by inject()

    override fun goToCompleteProfile(
        dynamicField: DynamicField,
        screenEnum: AnalyticsEvent.ScreenEnum
    ) {
        // The cast requires the attached Activity to be an AppCompatActivity; any other Activity
        // makes it throw ClassCastException.
        relatedContext?.let { context ->
            val dfAsJson = gson.toJson(dynamicField, object : TypeToken<DynamicField>() {}.type)
            CompleteProfileModalDialog.newInstance(dfAsJson, screenEnum).show(
                (context as AppCompatActivity).supportFragmentManager,
                "CompleteProfileModalDialog"
            )
        }
    }

    override fun goToFollowShops(goal: Int?, title: String) {
        relatedContext?.let {
            val intent = Intent(relatedContext, FollowShopsActivity::class.java)
            // These string keys are the only link between the caller and the extras the
            // follow-shops screen receives, so they have to stay in step with that screen.
            intent.putExtra("extra_goal", goal)
            intent.putExtra("extra_title", title)
            it.startActivity(intent)
        }
    }

    override fun goToPointsInfo() {
        relatedContext?.let { ctx ->
            val intent = Intent(ctx, PointsRewardsInfoActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    override fun openQRProgressModal(
        progress: Progress,
        title: String,
        screenEnum: AnalyticsEvent.ScreenEnum
    ) {
        // Like the profile dialog, this needs an AppCompatActivity for its fragment manager, and
        // the tag identifies the dialog within it.
        relatedContext?.let { context ->
            QRProgressModalDialog.newInstance(title, progress, screenEnum)
                .show(
                    (context as AppCompatActivity).supportFragmentManager,
                    "QRProgressModalDialog"
                )
        }
    }

    override fun goToActionRewardSuccessScreen(
        title: String,
        message: String,
        rewardCardConfig: RowRewardCardConfig
    ) {
        // The activity builds its own intent, so the reward config and texts reach it without
        // extra keys being set here.
        relatedContext?.let { context ->
            context.startActivity(
                ActionRewardSuccessScreenActivity.newIntent(
                    context,
                    title,
                    message,
                    rewardCardConfig
                )
            )
        }
    }
}
