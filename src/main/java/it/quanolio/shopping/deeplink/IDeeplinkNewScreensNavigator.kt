/*
 * The deeplink screen implements this. Each open method takes an item that is already loaded
 * rather than an id, so the loading happens before the call. closeViewWithResult ends the deeplink
 * screen with an OK result.
 */
package it.quanolio.shopping.deeplink

import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig

/**
 * Opens the screens a link leads to, and closes the deeplink screen.
 */
interface IDeeplinkNewScreensNavigator {
    /**
     * Leads to the main screen's rewards tab, not to a separate sign-in screen.
     */
    fun goToSignInScreen()
    fun openWalletScreen()
    fun openVisitUs(items: List<CardConfig>)
    fun openDetailsOrShopPosts(shop: Shop)
    fun openPostDetailScreen(post: RowItem.Post)
    fun openConversationDetailScreen(conversation: Conversation)
    fun openCompetitionDetailScreen(competition: RowItem.Competition)
    fun openActivityDetailScreen(activity: RowItem.Activity)
    fun openRewardDetailScreen(reward: RowItem.Reward)
    fun openParkingScreen()
    fun closeViewWithResult()
}
