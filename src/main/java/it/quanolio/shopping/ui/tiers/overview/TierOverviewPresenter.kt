package it.quanolio.shopping.ui.tiers.overview

import androidx.compose.runtime.internal.StabilityInferred
import com.mateuszkoslacz.moviper.base.presenter.a_2
import io.reactivex.p_2
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.domain.common.usecase.IObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment.DisplayMode
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.subscribeSafe
import z5.b

@StabilityInferred(parameters = 0)
class TierOverviewPresenter(
    private val displayMode: DisplayMode,
    private val screenEnum: ScreenEnum
) : a_2<TierOverviewContract.View, TierOverviewContract.Interactor, TierOverviewContract.Routing>(),
    da.a_2 {

    /**
     * Resolved from Koin on first access; synchronized so concurrent first use resolves once.
     */
    private val observeBalanceUpdates: IObserveBalanceUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IObserveBalanceUseCase::class, null, null)
    }
    private val observeTierUpdates: IObserveTierUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IObserveTierUseCase::class, null, null)
    }

    /**
     * Emits only after both tier and balance have emitted once, then re-renders on every change of
     * either, pairing it with the latest value of the other.
     */
    private fun keepProgressUpdated(view: TierOverviewContract.View): b? =
        p_2.combineLatest(
            observeTierUpdates().subscribeOn(v6.a_2.b()),
            observeBalanceUpdates().subscribeOn(v6.a_2.b()),
            { tier: Tier, balance: Int -> tier to balance }
        ).observeOn(y5.a_2.a())
            .doOnNext { (tier, balance) ->
                view.showTierOverview(tier, balance)
            }.subscribeSafe()

    /**
     * Every click event opens the card again; repeated clicks are not filtered.
     */
    private fun openActionsCard(view: TierOverviewContract.View): b? =
        view.uiEvents
            .ofType(TierOverviewEvent.GetPointsButtonClicked::class.java)
            .subscribeSafe {
                view.showActionsCard(screenEnum)
            }

    override fun attachView(view: TierOverviewContract.View) {
        // Must run first: showInfoView reads the inherited view property, not the parameter.
        super.attachView(view)

        addSubscription(keepProgressUpdated(view))
        showInfoView(displayMode)
        addSubscription(openActionsCard(view))
    }

    /**
     * If view is unset, the null-safe calls skip silently and the button keeps its layout state.
     */
    private fun showInfoView(displayMode: DisplayMode) = with(view) {
        when (displayMode) {
            DisplayMode.WITH_NO_BUTTON -> this?.hideGetPointsButton()
            DisplayMode.WITH_GET_POINTS_BUTTON -> this?.showGetPointsButton()
        }
    }

    override fun createInteractor(): TierOverviewContract.Interactor = TierOverviewContract.Module.interactor()
    override fun createRouting(): TierOverviewContract.Routing = TierOverviewContract.Module.routing()
}
