/*
 * Fetches a single reward by its id by passing the call straight to the consumer API and returning
 * its Single.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.rows.RowItem

class GetRewardByIdUseCase(
    private val consumerApi: ConsumerApi
) : IGetRewardByIdUseCase {

    override fun invoke(id: Int): Single<RowItem.Reward> {
        return consumerApi.getReward(id)
    }
}
