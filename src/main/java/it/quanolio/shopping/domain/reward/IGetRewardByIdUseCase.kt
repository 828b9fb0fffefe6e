/*
 * Loads one reward by id; the Single emits it or an error.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface IGetRewardByIdUseCase {
    operator fun invoke(rewardId: Int): Single<RowItem.Reward>
}
