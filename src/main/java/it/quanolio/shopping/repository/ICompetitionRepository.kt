/*
 * Loads the competitions that a row's data url points to, and participates in one by id, emitting
 * a Guest.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.rows.RowItem

interface ICompetitionRepository {
    fun getCompetitions(dataUrl: String): Single<List<RowItem.Competition>>
    fun participate(id: Int): Single<Guest>
}
