package it.quanolio.shopping.api.model.guest

/**
 * The answer to POST redemptions: the new redemption and the guest with its balance lowered.
 */
data class RedemptionsPostResponse(
    val guest: Guest,
    val redemption: RedemptionActive
)
