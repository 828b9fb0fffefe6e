/*
 * Loads one competition by id; the Single emits it or an error.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface IGetCompetitionByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Competition>
}
