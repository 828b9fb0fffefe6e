/*
 * DialogType values for the reward details screen, split into plain alerts and input dialogs.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.common.model.DialogType

enum class RewardDetailsAlertDialogs : DialogType {
    REGULAR_REDEMPTION,
    SWITCH_PAY_SUCCESS,
    ERROR
}

enum class RewardDetailsInputDialogs : DialogType {
    SWITCH_PAY_REDEMPTION,
    PLAYGROUND_REDEMPTION
}
