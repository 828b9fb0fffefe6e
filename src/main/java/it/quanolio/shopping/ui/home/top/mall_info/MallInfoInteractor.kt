package it.quanolio.shopping.ui.home.top.mall_info

import a5.a_2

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

class MallInfoInteractor : a_2(), MallInfoContract.Interactor, da.a_2 {
    // Dependencies are resolved from the container on first access
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IAuthFacadeAdapter>(IAuthFacadeAdapter::class, null, null)
    }
    private val eventsFacade: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IEventsLogger>(IEventsLogger::class, null, null)
    }
    private val visitUsCardsFactory: IVisitUsCardsFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IVisitUsCardsFactory>(IVisitUsCardsFactory::class, null, null)
    }
    private val getOpeningHoursUseCase: IGetOpeningHoursUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IGetOpeningHoursUseCase>(IGetOpeningHoursUseCase::class, null, null)
    }

    /**
     * Captured once at construction and used by shouldDisplayParkingButton and shouldRequireLogin;
     * hasParking asks the factory again on each call.
     */
    private val parkingStrategy = AppStrategiesFactory.getInstance().parkingStrategy

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is read fresh on every access,
     * using the default time zone.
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
     * Login is required only when the strategy protects parking and no user is logged in. A
     * logged-in user or an unprotected strategy goes straight to parking.
     */
    override fun shouldRequireLogin(): Boolean =
        !authFacadeAdapter.isLoggedIn() && parkingStrategy.isLoginProtected()

    override fun logParkingButtonClicked() =
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_PARKING_BUTTON)

    override fun getVisitUsCardConfigs(): Single<List<CardConfig>> =
        visitUsCardsFactory.makeItems()
}
