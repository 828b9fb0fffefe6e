package it.quanolio.shopping.api.model.guest

import it.quanolio.shopping.sdk.models.Media

/**
 * A redemption waiting to be picked up. deadline is the countdown in seconds, when there is one;
 * the code comes as text, as an image, or neither.
 */
data class RedemptionActive(
    val id: Int,
    val title: String,
    val cost: Int,
    val deadline: Int?,
    val codeText: String?,
    val codeImage: Media?,
    val reward: Reward
) {
    data class Reward(
        val id: Int,
        val thumbnail: Media,
        val switchPayMessage: String?,
        val isRegularReward: Boolean
    )
}
