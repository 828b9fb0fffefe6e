/*
 * Enters a competition; completes without a value once done, or errors.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Completable
import it.quanolio.shopping.api.model.rows.RowItem

interface IParticipateCompetitionUseCase {
    operator fun invoke(competition: RowItem.Competition): Completable
}
