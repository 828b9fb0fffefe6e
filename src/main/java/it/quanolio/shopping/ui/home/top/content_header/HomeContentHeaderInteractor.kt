/*
 * Gives the header presenter its mall data and records its analytics clicks. All three
 * dependencies come from Koin and are resolved lazily on first use.
 */
package it.quanolio.shopping.ui.home.top.content_header

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

class HomeContentHeaderInteractor : BaseRxInteractor(), HomeContentHeaderContract.Interactor,
    KoinComponent {

    private val eventsLogger: IEventsLogger by inject()
    private val organizationRepository: IOrganizationRepository by inject()
    private val strategiesFactory: AppStrategiesFactory by inject()

    override fun canListMalls(): Boolean {
        // The decision rests entirely on the current mall group strategy from the strategies
        // factory.
        return strategiesFactory.mallGroupStrategy.canListMalls()
    }

    override fun getCurrentMallName(): String {
        // Falls back to an empty string when there is no organization or it has no name, so
        // callers always get a non-null value.
        return organizationRepository.getOrganization()?.name ?: ""
    }

    override fun logSearchClick(screen: AnalyticsEvent.ScreenEnum) {
        eventsLogger.logSearchClicked(screen)
    }

    override fun logSelectMallClick() {
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_MALL_SELECTOR)
    }


}
