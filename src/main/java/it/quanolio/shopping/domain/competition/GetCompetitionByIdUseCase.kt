/*
 * Fetches one competition by id straight from the consumer API, with no scheduling or caching
 * added here.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.rows.RowItem

class GetCompetitionByIdUseCase(
    private val consumerApi: ConsumerApi
) : IGetCompetitionByIdUseCase {

    override operator fun invoke(id: Int): Single<RowItem.Competition> =
        consumerApi.getCompetition(id)
}
