/*
 * Records a visit to a region on the server and turns the reply into an ActionResult for the
 * caller. On success the side effects run first: the guest is stored locally, earned points are
 * logged and loyalty caches are dropped. Only after that is the reply mapped. A failed request
 * skips both steps and reaches the subscriber as an error.
 */
package it.quanolio.shopping.monitoring.usecase

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.action.ActionResponse
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.monitoring.Region
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

class RegionCheckInUseCase(
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository,
    private val cacheCleaner: ICacheCleaner,
    private val eventLogger: IEventsLogger,
    private val successMessageDecoder: ISuccessPointsMessageDecoder,
    private val mapRewardToItemCard: IMapRewardToItemCardUseCase
) : IRegionCheckInUseCase {

    override fun invoke(region: Region): Single<ActionResult> {
        // The request body carries only the region id, under the region_id key.
        return consumerApi.visit(
            hashMapOf("region_id" to region.id)
        )
            .doOnSuccess { response: ActionResponse ->
                guestRepository.setLocalGuest(response.guest)
                eventLogger.logEarnedPoints(
                    points = response.amount,
                    balance = response.guest.balance,
                    type = AnalyticsEvent.EarnedPointsType.REGION_VISIT,
                    rewardId = region.id,
                    source = region.name
                )
                // Loyalty data is cleared after every visit, including the action trigger lists
                // that ActionTriggersRepository keeps under this tag.
                cacheCleaner.clearCacheByTags(KeyTag.LOYALTY_BALANCE)
                // Rows and reward lists are only expired, not cleared, and only when the visit
                // unlocked a reward.
                if (response.actionTrigger.reward != null) {
                    cacheCleaner.expireRowsAndRewardsCache()
                }
            }
            .map { response ->
                ActionResult(
                    title = response.title,
                    message =
                    successMessageDecoder.decodeSuccessMessage(response.message),
                    reward = mapRewardToItemCard.invoke(response.actionTrigger.reward)
                )
            }
    }
}
