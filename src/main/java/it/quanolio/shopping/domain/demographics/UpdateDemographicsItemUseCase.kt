/*
 * Sends one edited demographic field to the repository and turns the reply into an optional reward
 * result. The request runs on the io scheduler, while the side effects and mapping run on the main
 * scheduler. If the reply has an action response, the guest is saved locally and the earned points
 * are logged. The rows and rewards cache is expired only when a reward was triggered. A reply with
 * no action response yields an empty Optional.
 */
package it.quanolio.shopping.domain.demographics

import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import java.util.Optional

class UpdateDemographicsItemUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val guestRepository: IGuestRepository,
    private val demographicsRepository: IDemographicsRepository,
    private val successMessageDecoder: ISuccessPointsMessageDecoder,
    private val eventLogger: IEventsLogger,
    private val mapRewardToItemCard: IMapRewardToItemCardUseCase,
    private val cacheCleaner: ICacheCleaner,
) : IUpdateDemographicsItemUseCase {
    override fun invoke(field: DynamicField): Single<Optional<ActionResult>> {
        return demographicsRepository.sendSingleDemographic(field)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess { response ->
                response.actionResponse?.apply {
                    // The guest from the response is stored first; its balance is the one logged
                    // with the earned amount.
                    guestRepository.setLocalGuest(guest)
                    eventLogger.logEarnedPoints(
                        this.amount,
                        guest.balance,
                        AnalyticsEvent.EarnedPointsType.PROFILE_COMPLETE,
                    )
                    if (actionTrigger?.reward != null) {
                        cacheCleaner.expireRowsAndRewardsCache()
                    }
                }
            }.map { response ->
                response.actionResponse?.let {
                    // A null action response maps to Optional.empty, so subscribers always receive
                    // a value rather than null.
                    Optional.of(
                        ActionResult(
                            it.title,
                            successMessageDecoder.decodeSuccessMessage(it.message),
                            mapRewardToItemCard(it.actionTrigger.reward),
                        ),
                    )
                } ?: Optional.empty<ActionResult>()
            }
    }
}
