package it.quanolio.shopping.domain.reward.model

/**
 * Body of POST redemptions; the app's Gson writes the fields as reward_id and vending_machine_code.
 */
data class RedemptionRequestBody(
    val rewardId: Int,
    val vendingMachineCode: String? = null,
)
