package it.quanolio.shopping.api.model.guest

import java.util.Date

/**
 * Points spent on a reward.
 */
data class Redemption(
    val cost: Int,
    override val createdAt: Date
) : PointsTransaction
