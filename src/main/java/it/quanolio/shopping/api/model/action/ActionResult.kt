package it.quanolio.shopping.api.model.action

import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

/**
 * What the success screen of an action shows; reward is the card of the reward the action gave,
 * if any.
 */
data class ActionResult(
    val title: String,
    val message: String,
    val reward: RowRewardCardConfig?
)
