package it.quanolio.shopping.deeplink

import android.net.Uri
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.error.ILogNonFataUseCase

/**
 * Reads a link of the form `<scheme>://<destination>[/<id>][?mall_id=<id>]` (for web links
 * `https://<host>/<destination>[/<id>]...`). Destinations: shops, posts, rewards, competitions,
 * activities, conversations with an id open that item; without an id home, shops, rewards,
 * conversations and more select their tab; parking, visit-us and wallet open those screens. A link
 * with only a mall id switches the mall.
 */
class DecodeDeeplinkUriUseCase(private val log: ILogNonFataUseCase) : IDecodeDeeplinkUriUseCase {

    override fun invoke(uri: Uri): DeepLink? {
        val segments = if (uri.scheme == "http" || uri.scheme == "https") {
            uri.pathSegments
        } else {
            listOfNotNull(uri.host) + uri.pathSegments
        }
        val mallId = uri.getQueryParameter(MALL_ID)?.toIntOrNull()
        val name = segments.firstOrNull()
        val id = segments.getOrNull(1)?.toIntOrNull()
        val destination = when {
            name == null -> null
            id != null -> when (name) {
                "shops" -> ShopDetails(id)
                "posts" -> PostDetails(id)
                "rewards" -> RewardDetails(id)
                "competitions" -> CompetitionDetails(id)
                "activities" -> ActivityDetails(id)
                "conversations" -> ConversationDetails(id)
                else -> null
            }
            else -> when (name) {
                "parking" -> Parking
                "visit-us" -> VisitUs
                "wallet" -> Wallet
                "home" -> Tab(R.id.tab_home)
                "shops" -> Tab(R.id.tab_shops)
                "rewards" -> Tab(R.id.tab_rewards)
                "conversations" -> Tab(R.id.tab_conversations)
                "more" -> Tab(R.id.tab_more)
                else -> null
            }
        }
        if (destination == null && mallId == null) {
            log("Unknown deeplink: $uri")
            return null
        }
        return DeepLink(destination, mallId, uri.toString())
    }

    private companion object {
        const val MALL_ID = "mall_id"
    }
}
