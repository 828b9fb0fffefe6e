package it.quanolio.shopping.api.model.guest

import java.util.Date

/**
 * A change of the guest's points, earned or spent.
 */
interface PointsTransaction {
    val createdAt: Date
}
