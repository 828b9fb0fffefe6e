package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.sdk.models.Media

/**
 * What the reward details content shows, made by CreateRewardDetailsContentStateUseCase from a
 * reward.
 */
data class RewardDetailsContentState(
    val image: Media,
    val showExclusiveLabel: Boolean,
    val nameText: String,
    val costState: CostState,
    val infoBarConfig: InfoBarConfig?,
    val descriptionText: String,
    val warningText: String?,
    val detailText: String?,
    val swipeButtonState: RedeemSliderState
)
