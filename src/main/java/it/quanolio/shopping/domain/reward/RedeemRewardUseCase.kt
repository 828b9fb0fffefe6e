/*
 * Redeems a reward by posting a redemption request built from the request type and reporting the
 * outcome as a RedemptionResponse. On success, side effects run in order: the rows and rewards
 * cache is expired, the returned guest is stored locally, the spent points are logged, and the
 * redeem sound plays. The result is then mapped to a success holding the redemption. Any failure,
 * including one thrown by those side effects, becomes an error response with a title and message,
 * so the returned Single does not emit an error.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionResponse
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.rewards.details.content.IGetRedemptionErrorMessageUseCase
import it.quanolio.shopping.util.events.IEventsLogger

class RedeemRewardUseCase(
    private val ioScheduler: Scheduler,
    private val api: ConsumerApi,
    private val cacheCleaner: ICacheCleaner,
    private val eventLogger: IEventsLogger,
    private val guestRepository: IGuestRepository,
    private val getRedemptionErrorMessageUseCase: IGetRedemptionErrorMessageUseCase,
    private val playRedeemRewardSound: IPlayRedeemRewardSound
) : IRedeemRewardUseCase {

    /**
     * Only Playground requests carry a vending machine code; Regular and SwitchPay send just the
     * reward id.
     */
    private fun RedemptionRequestType.toRequestBody(): RedemptionRequestBody {
        return when(this){
            is RedemptionRequestType.Playground -> RedemptionRequestBody(
                rewardId = reward.id,
                vendingMachineCode = vendingMachineCode
            )
            is RedemptionRequestType.Regular -> RedemptionRequestBody(rewardId = reward.id)
            is RedemptionRequestType.SwitchPay -> RedemptionRequestBody(rewardId = reward.id)
        }
    }

    override operator fun invoke(requestType: RedemptionRequestType): Single<RedemptionResponse> {
        // subscribeOn places the network call on the injected IO scheduler.
        return api.redemptionsPost(
            requestType.toRequestBody()
        ).subscribeOn(ioScheduler)
            .doOnSuccess {
                cacheCleaner.expireRowsAndRewardsCache()
                guestRepository.setLocalGuest(it.guest)
                eventLogger.logSpentPoints(
                    balance = it.guest.balance,
                    points = it.redemption.cost,
                    rewardId = requestType.reward.id,
                    source = requestType.reward.name
                )
                playRedeemRewardSound()
            }
            .map<RedemptionResponse> { RedemptionResponse.RedemptionSuccess(it.redemption) }
            .onErrorReturn {
                getRedemptionErrorMessageUseCase(it).let { error ->
                    RedemptionResponse.RedemptionError(
                        errorTitle = error.title,
                        errorMessage = error.message
                    )
                }
            }
    }
}
