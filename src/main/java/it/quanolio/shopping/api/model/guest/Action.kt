package it.quanolio.shopping.api.model.guest

import java.util.Date

/**
 * Points earned. actionType 2 is the sign-up, 4 a region check-in, whose subjectId is the region
 * id.
 */
data class Action(
    val actionType: Int,
    val subjectId: Int,
    val value: Int,
    override val createdAt: Date
) : PointsTransaction
