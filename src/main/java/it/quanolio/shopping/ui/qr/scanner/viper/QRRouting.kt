/*
 * Turns presenter decisions into activity navigation, always through relatedContext, the hosting
 * Activity. When relatedContext is null, every method does nothing. Celebration routes start a new
 * activity, then set RESULT_OK and finish. The progress route only returns RESULT_OK with extras
 * to the caller, and closeActivity finishes without setting a result.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.celebration.screen.ActionRewardSuccessScreenActivity
import it.quanolio.shopping.ui.celebration.screen.QrSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.util.events.AnalyticsEvent

class QRRouting(
) : BaseRxRouting<Activity>(), QRContract.Routing {

    /**
     * The list opens without finishing this activity, so going back returns to the scanner.
     */
    override fun goToFindCodes(itemsToShow: List<CardConfig>) {
        relatedContext?.let { context ->
            ExpandableListActivity.start(
                startingActivity = context,
                titleText = context.getString(R.string.where_to_find_code),
                screenEnum = AnalyticsEvent.ScreenEnum.WHERE_TO_FIND_CODES,
                itemsToShow = itemsToShow
            )
        }
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK while the success screen
     * takes over.
     */
    override fun goToQRSuccessScreen(message: String) {
        relatedContext?.let {
            it.startActivity(QrSuccessScreenActivity.newIntent(it, message))
            it.setResult(Activity.RESULT_OK, null)
            it.finish()
        }
    }

    override fun goToActionRewardSuccessScreen(
        title: String,
        message: String,
        rewardCardConfig: RowRewardCardConfig,
    ) {
        relatedContext?.let {
            it.startActivity(
                ActionRewardSuccessScreenActivity.newIntent(
                    it,
                    title,
                    message,
                    rewardCardConfig
                )
            )
            // Same order as the QR success route: the new screen starts, then the result is set,
            // then this one finishes.
            it.setResult(Activity.RESULT_OK, null)
            it.finish()
        }
    }

    /**
     * The caller must read the same two keys. For putExtra to accept Progress, it has to be
     * Parcelable or Serializable.
     */
    override fun closeAndUpdateProgressModal(actionName: String, progress: Progress) {
        Intent().apply {
            putExtra("updated_progress_key", progress)
            putExtra("action_name_key", actionName)
        }.let { data ->
            relatedContext?.let {
                it.setResult(Activity.RESULT_OK, data)
                it.finish()
            }
        }
    }

    /**
     * No result is set here, so the caller receives RESULT_CANCELED.
     */
    override fun closeActivity() {
        relatedContext?.finish()
    }
}
