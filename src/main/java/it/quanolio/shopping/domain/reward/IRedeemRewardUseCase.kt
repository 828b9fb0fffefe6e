package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionResponse

interface IRedeemRewardUseCase {
    /**
     * Never emits an error: failures arrive as RedemptionResponse.RedemptionError.
     */
    operator fun invoke(requestType: RedemptionRequestType): Single<RedemptionResponse>
}
