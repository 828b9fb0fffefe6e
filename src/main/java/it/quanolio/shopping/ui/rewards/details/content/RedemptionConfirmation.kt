package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.api.model.guest.RedemptionActive

/**
 * After a redemption: the ticket screen (RedemptionConfirmationActivity) for it.
 */
data class RedemptionConfirmation(val redemption: RedemptionActive) : RewardDetailsDestinations
