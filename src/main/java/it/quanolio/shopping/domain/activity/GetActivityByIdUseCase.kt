/*
 * Fetches one activity by its id from the consumer API and returns that Single as is, with no
 * scheduler or mapping added.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.rows.RowItem

class GetActivityByIdUseCase(
    private val consumerApi: ConsumerApi,
) : IGetActivityByIdUseCase {
    override fun invoke(id: Int): Single<RowItem.Activity> {
        return consumerApi.getActivity(id)
    }
}
