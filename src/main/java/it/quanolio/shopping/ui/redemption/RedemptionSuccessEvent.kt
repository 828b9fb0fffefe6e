/*
 * User actions on the redemption-success screen: picking up the reward, or closing.
 */
package it.quanolio.shopping.ui.redemption

internal sealed interface RedemptionSuccessEvent {
    object PickedUpRewardClicked : RedemptionSuccessEvent
    object CloseClicked : RedemptionSuccessEvent
}
