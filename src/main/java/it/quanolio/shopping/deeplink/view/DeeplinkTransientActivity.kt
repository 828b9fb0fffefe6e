/*
 * A link reaches this screen in its intent data, either directly or through
 * openPendingDestination, which turns the destination kept by DeeplinksManager into an intent. On
 * first creation the screen decodes the link and hands it to the view model as a single
 * DeepLinkLoaded event. From then on the view model drives everything: it pushes state (spinner
 * and alert dialog), and it calls back the navigator methods this activity implements. Dialog
 * button clicks go back to it as events. Each navigator method only starts another screen;
 * finishing this one is the separate closeViewWithResult call.
 */
package it.quanolio.shopping.deeplink.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.deeplink.IDecodeDeeplinkUriUseCase
import it.quanolio.shopping.deeplink.IDeeplinkNewScreensNavigator
import it.quanolio.shopping.deeplink.Tab
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.push.NotificationAction
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.conversations.details.ConversationDetailsActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The deeplink screen: shows nothing but a loading spinner and dialogs while its view model decodes
 * the link (mall switch, sign-in, loading the item), opens the target screen and closes.
 */
class DeeplinkTransientActivity : AppCompatActivity(), IDeeplinkNewScreensNavigator {

    /**
     * parametersOf(this) hands this activity to the view model's Koin definition as its parameter.
     */
    private val viewModel: DeeplinkTransientViewModel by viewModel { parametersOf(this) }
    private val decodeDeeplinkUri: IDecodeDeeplinkUriUseCase by inject()
    private val eventsLogger: IEventsLogger by inject()
    private val gson: Gson by inject()

    /**
     * Both delegates are lazy, so they are built on first use, inside the state observer, once the
     * activity already exists.
     */
    private val progressDialogDelegate by lazy { ProgressDialogDelegate(this) }
    /**
     * Each button click becomes a DialogButtonClicked event that carries the dialog's type, so the
     * view model, not this screen, decides what the click means.
     */
    private val alertDialogDelegate by lazy {
        AlertDialogDelegate(this) { dialogType, buttonType ->
            viewModel.onViewEvent(DeeplinkTransientUiEvent.DialogButtonClicked(dialogType, buttonType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every state update sets both the spinner and the alert dialog, so the screen always
        // shows exactly what the latest state says.
        viewModel.state.observe(this) { state ->
            if (state.isLoading) progressDialogDelegate.show() else progressDialogDelegate.dismiss()
            alertDialogDelegate.handleDialogsState(state.alertDialogState)
        }
        // A recreated screen goes on with the link its view model already holds.
        if (savedInstanceState == null) {
            // intent.data is null when the screen was started without a link; the view model then
            // receives DeepLinkLoaded(null).
            val uri = intent.data
            uri?.let { eventsLogger.logAppOpenedFromDeeplink(it.toString()) }
            viewModel.onViewEvent(DeeplinkTransientUiEvent.DeepLinkLoaded(uri?.let { decodeDeeplinkUri(it) }))
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing main screen: screens above it close and the
     * intent is delivered to it instead of creating a new one. SELECT_TAB_ONCE carries the rewards
     * tab id.
     */
    override fun goToSignInScreen() {
        // The rewards tab holds the sign-in prompt.
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("SELECT_TAB_ONCE", R.id.tab_rewards)
        )
    }

    override fun openWalletScreen() {
        startActivity(Intent(this, VoucherListActivity::class.java))
    }

    override fun openVisitUs(items: List<CardConfig>) {
        ExpandableListActivity.start(this, getString(R.string.visit_us), AnalyticsEvent.ScreenEnum.VISIT_US, items)
    }

    /**
     * ShopDetailsNavigator chooses between the shop's details and its posts; the list argument
     * holds only this shop.
     */
    override fun openDetailsOrShopPosts(shop: Shop) {
        ShopDetailsNavigator(this).openDetailsOrShopPosts(shop, listOf(shop))
    }

    /**
     * Each detail screen receives the item's id, a one-element id array and the item serialized by
     * Gson as a one-element JSON list. For a post with id 7 that is createIntent(this, 7, [7],
     * "[{…}]").
     */
    override fun openPostDetailScreen(post: RowItem.Post) {
        startActivity(PostDetailsActivity.createIntent(this, post.id, intArrayOf(post.id), gson.toJson(listOf(post))))
    }

    /**
     * A conversation whose id is null opens nothing.
     */
    override fun openConversationDetailScreen(conversation: Conversation) {
        conversation.id?.let { startActivity(ConversationDetailsActivity.createIntent(this, it)) }
    }

    override fun openCompetitionDetailScreen(competition: RowItem.Competition) {
        startActivity(
            CompetitionDetailsActivity.createIntent(this, competition.id, intArrayOf(competition.id), gson.toJson(listOf(competition)))
        )
    }

    override fun openActivityDetailScreen(activity: RowItem.Activity) {
        startActivity(
            ActivityDetailsActivity.createIntent(this, activity.id, intArrayOf(activity.id), gson.toJson(listOf(activity)))
        )
    }

    override fun openRewardDetailScreen(reward: RowItem.Reward) {
        startActivity(RewardDetailsActivity.createIntent(this, reward.id, intArrayOf(reward.id), gson.toJson(listOf(reward))))
    }

    /**
     * Parking opens through the app's parking strategy rather than a fixed activity.
     */
    override fun openParkingScreen() {
        AppStrategiesFactory.getInstance().parkingStrategy.goToParking(this)
    }

    /**
     * RESULT_OK reaches the caller only if it started this screen for a result; finish then closes
     * the transient screen.
     */
    override fun closeViewWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Opens what the app was asked to open, once, from the main screen: a link (also a push's
         * link) opens this screen, which loads and opens its target; a tab is selected. A push
         * without a link only opened the app.
         */
        fun openPendingDestination(activity: Activity) {
            // takeDestination clears what it returns, so a second call gets null, no branch
            // matches and each destination opens at most once. A DeepLink is used here only when
            // its destination is a Tab and the activity is MainActivity; in every other case
            // nothing happens.
            when (val pending = DeeplinksManager.takeDestination()) {
                is Uri -> activity.startActivity(newIntent(activity, pending))
                is QuanolioPushData -> (pending.action as? NotificationAction.Deeplink)?.let {
                    // A push opens something only when its action is a Deeplink. Its raw link
                    // string is parsed back into a Uri and then takes the same path as a link.
                    activity.startActivity(newIntent(activity, Uri.parse(it.rawDeeplink)))
                }
                is DeepLink -> (pending.destination as? Tab)?.let {
                    (activity as? MainActivity)?.bottomNavigationView?.selectedItemId = it.tabId
                }
            }
        }

        /**
         * The link travels as intent data, which onCreate reads back through intent.data.
         */
        fun newIntent(context: Context, deeplinkUri: Uri): Intent =
            Intent(context, DeeplinkTransientActivity::class.java).setData(deeplinkUri)
    }
}
