/*
 * Follows a list of shops through the consumer API and turns the server's reply into an
 * ActionResult for the screen. The request runs on the I/O scheduler, and the steps after it run
 * on the main scheduler in order: the returned guest is saved locally, the earned points are
 * logged, and cached rows and rewards are expired when the action carries a reward. Nothing is
 * sent until the returned Single is subscribed.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Scheduler
import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

class FollowXShopsUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository,
    private val successMessageDecoder: ISuccessPointsMessageDecoder,
    private val eventLogger: IEventsLogger,
    private val mapRewardToItemCard: IMapRewardToItemCardUseCase,
    private val cacheCleaner: ICacheCleaner,
) : IFollowXShopsUseCase {
    /**
     * All ids go in one request under the key shop_id, so following three shops sends a single
     * call, not three.
     */
    override fun invoke(shopIds: List<Int>): Single<ActionResult> {
        return consumerApi.followShops(mapOf("shop_id" to shopIds))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess {
                guestRepository.setLocalGuest(it.guest)

                eventLogger.logEarnedPoints(
                    it.amount,
                    it.guest.balance,
                    AnalyticsEvent.EarnedPointsType.FOLLOW_X_SHOPS
                )
                if (it.actionTrigger.reward != null) {
                    cacheCleaner.expireRowsAndRewardsCache()
                }
            }
            .map {
                // The reward may be null here, and it is passed straight to the mapper, which
                // decides what a missing reward becomes.
                ActionResult(
                    it.title,
                    successMessageDecoder.decodeSuccessMessage(it.message),
                    mapRewardToItemCard(it.actionTrigger.reward),
                )
            }
    }
}
