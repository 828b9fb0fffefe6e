package it.quanolio.shopping.deeplink

import androidx.annotation.IdRes

/**
 * Where a link leads.
 */
sealed interface DeeplinkDestination

/**
 * A tab of the main screen; the main screen selects it.
 */
data class Tab(@IdRes val tabId: Int) : DeeplinkDestination

/**
 * A screen the deeplink screen opens, after loading what it shows.
 */
sealed interface NewScreenDestination : DeeplinkDestination

data class ActivityDetails(val id: Int) : NewScreenDestination

data class CompetitionDetails(val id: Int) : NewScreenDestination

data class ConversationDetails(val id: Int) : NewScreenDestination

data class PostDetails(val id: Int) : NewScreenDestination

data class RewardDetails(val id: Int) : NewScreenDestination

data class ShopDetails(val id: Int) : NewScreenDestination

object VisitUs : NewScreenDestination

object Wallet : NewScreenDestination

object Parking : NewScreenDestination
