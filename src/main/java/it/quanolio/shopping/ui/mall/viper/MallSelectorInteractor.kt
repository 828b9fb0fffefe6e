/*
 * Backs the mall selector with Koin-injected services. The consumer API lists malls and the
 * switch-mall use case performs a selection. The organization repository and the app strategy tell
 * which mall is current, and the events logger records a selection. Start and stop view logging do
 * nothing.
 */
package it.quanolio.shopping.ui.mall.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.mall_switch.ISwitchMallUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MallSelectorInteractor : BaseRxInteractor(), MallSelectorContract.Interactor, KoinComponent {

    private val consumerApi: ConsumerApi by inject()
    private val switchMallUseCase: ISwitchMallUseCase by inject()
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventsLogger: IEventsLogger by inject()

    /**
     * Custom getter: each read calls mallsGet again and returns a fresh Single.
     */
    override val malls: Single<List<Organization>>
        get() = consumerApi.mallsGet()

    override fun hasSelectedMall(): Boolean =
        AppStrategiesFactory.getInstance().mallGroupStrategy.hasSelectedMall()

    /**
     * Requires a selected mall first, so a leftover organization id does not count when the
     * strategy reports no selection, and a null organization never matches.
     */
    override fun isMallSelected(mallId: Int): Boolean =
        hasSelectedMall() && organizationRepository.organization?.id == mallId

    override fun selectMall(mallId: Int): Completable = switchMallUseCase(mallId)

    override fun logMallSelected() = eventsLogger.findMallClicked()

    // The mall selector has no screen of its own in AnalyticsEvent.ScreenEnum.
    override fun logStartView() = Unit

    override fun logStopView() = Unit
}
