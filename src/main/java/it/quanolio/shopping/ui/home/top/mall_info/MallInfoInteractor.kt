/*
 * Supplies the mall-info presenter with data and decisions. Opening hours and visit-us card
 * configs come back as RxJava Singles from collaborators injected lazily through Koin. Parking
 * answers are read synchronously from the parking strategy held by AppStrategiesFactory, and the
 * login check combines the strategy's answer with the user's login state.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import java.util.Calendar

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MallInfoInteractor : BaseRxInteractor(), MallInfoContract.Interactor, KoinComponent {
    // Dependencies are resolved from the container on first access
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val eventsFacade: IEventsLogger by inject()
    private val visitUsCardsFactory: IVisitUsCardsFactory by inject()
    private val getOpeningHoursUseCase: IGetOpeningHoursUseCase by inject()

    /**
     * Captured once when the interactor is built, while hasParking asks the factory again on each
     * call; both end up calling shouldDisplayParkingButton on a parking strategy.
     */
    private val parkingStrategy = AppStrategiesFactory.getInstance().parkingStrategy

    /**
     * Uses the default time zone and locale, so values run from Calendar.SUNDAY (1) to
     * Calendar.SATURDAY (7).
     */
    override val today: Int
        get() = Calendar.getInstance()[Calendar.DAY_OF_WEEK]

    override fun getOpeningHours(): Single<List<OpeningHoursModel>> =
        getOpeningHoursUseCase()

    override fun hasParking(): Boolean =
        AppStrategiesFactory.getInstance().parkingStrategy.shouldDisplayParkingButton()

    override fun shouldDisplayParkingButton(): Boolean =
        parkingStrategy.shouldDisplayParkingButton()

    /**
     * Login is demanded only when both conditions hold, so a logged-in user never gets the prompt,
     * and neither does anyone when the strategy is not login protected.
     */
    override fun shouldRequireLogin(): Boolean =
        !authFacadeAdapter.isLoggedIn() && parkingStrategy.isLoginProtected

    override fun logParkingButtonClicked() =
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_PARKING_BUTTON)

    override fun getVisitUsCardConfigs(): Single<List<CardConfig>> =
        visitUsCardsFactory.makeItems()
}
