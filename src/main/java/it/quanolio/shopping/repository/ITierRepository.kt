/*
 * Loads the list of tiers, or a single tier by id as a nullable TierData.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.ui.tiers.model.TierData

interface ITierRepository {
    fun getTier(id: Int): Single<TierData?>
    fun getTiers(): Single<List<TierData>>
}
