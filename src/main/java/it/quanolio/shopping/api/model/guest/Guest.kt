package it.quanolio.shopping.api.model.guest

/**
 * The current user, as GET guests/me?include=actions,redemptions,tier,vouchers returns it. The
 * included lists are null when the response leaves them out.
 */
data class Guest(
    val id: Int,
    val externalId: String?,
    val firstName: String?,
    val email: String?,
    val balance: Int,
    val tier: Tier?,
    val actions: List<Action>?,
    val redemptions: List<Redemption>?,
    val vouchers: List<Voucher>?,
    val allowThirdPartyData: Boolean,
    val optIn: Boolean
)
