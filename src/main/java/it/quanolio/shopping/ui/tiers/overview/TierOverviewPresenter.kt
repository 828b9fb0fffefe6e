/*
 * Drives a tier overview view. Once attached, it pairs the latest tier with the latest balance and
 * pushes each pair to the view on the main thread. It shows or hides the get-points button
 * according to the display mode given at construction. Clicks on that button ask the view to show
 * the actions card tagged with the screen enum. Both stream subscriptions are handed to the base
 * presenter through addSubscription.
 */
package it.quanolio.shopping.ui.tiers.overview

import androidx.compose.runtime.internal.StabilityInferred
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.domain.common.usecase.IObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment.DisplayMode
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@StabilityInferred(parameters = 0)
class TierOverviewPresenter(
    private val displayMode: DisplayMode,
    private val screenEnum: ScreenEnum
) : BaseRxPresenter<TierOverviewContract.View, TierOverviewContract.Interactor, TierOverviewContract.Routing>(),
    KoinComponent {

    /**
     * Resolved from Koin on first access, which happens inside keepProgressUpdated; the
     * synchronized lazy makes concurrent first accesses share one lookup.
     */
    private val observeBalanceUpdates: IObserveBalanceUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IObserveBalanceUseCase>()
    }
    private val observeTierUpdates: IObserveTierUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IObserveTierUseCase>()
    }

    /**
     * combineLatest emits nothing until both the tier and balance streams have emitted once. After
     * that, each new value from either side is paired with the latest value from the other, so a
     * balance change alone redraws with the last tier.
     */
    private fun keepProgressUpdated(view: TierOverviewContract.View): Disposable? =
        Observable.combineLatest(
            observeTierUpdates().subscribeOn(Schedulers.io()),
            observeBalanceUpdates().subscribeOn(Schedulers.io()),
            { tier: Tier, balance: Int -> tier to balance }
        ).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { (tier, balance) ->
                view.showTierOverview(tier, balance)
            }.subscribeSafe()

    private fun openActionsCard(view: TierOverviewContract.View): Disposable? =
        view.getUiEvents()
            .ofType(TierOverviewEvent.GetPointsButtonClicked::class.java)
            .subscribeSafe {
                view.showActionsCard(screenEnum)
            }

    override fun attachView(view: TierOverviewContract.View) {
        // Must run before showInfoView, which reads the view property set by the base; with no
        // view, the safe calls there would do nothing.
        super.attachView(view)

        addSubscription(keepProgressUpdated(view))
        showInfoView(displayMode)
        addSubscription(openActionsCard(view))
    }

    private fun showInfoView(displayMode: DisplayMode) = with(view) {
        when (displayMode) {
            DisplayMode.WITH_NO_BUTTON -> this?.hideGetPointsButton()
            DisplayMode.WITH_GET_POINTS_BUTTON -> this?.showGetPointsButton()
        }
    }

    override fun createInteractor(): TierOverviewContract.Interactor = TierOverviewContract.Module.interactor()
    override fun createRouting(): TierOverviewContract.Routing = TierOverviewContract.Module.routing()
}
