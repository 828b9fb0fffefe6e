/*
 * Turns the loyalty view's UI and lifecycle event streams into interactor and routing calls. On
 * attach it builds one subscription per event type and hands each to addSubscription, so the base
 * presenter manages them together. View creation chooses between tier and points fragments. A
 * search click logs and then navigates, start logs and attempts the first-login action, and stop
 * only logs.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe

class LoyaltyPresenter :
    BaseRxPresenter<
            LoyaltyContract.View,
            LoyaltyContract.Interactor,
            LoyaltyContract.Routing,
        >() {
    override fun createInteractor(): LoyaltyContract.Interactor = LoyaltyContract.Module.interactor()

    override fun createRouting(): LoyaltyContract.Routing = LoyaltyContract.Module.routing()

    override fun attachView(view: LoyaltyContract.View?) {
        super.attachView(view)

        // A null view still passes through super.attachView, but no subscriptions are created for
        // it.
        view ?: return

        with(view) {
            listOf(
                viewCreated(this),
                clickedInfo(this),
                clickedSearch(this),
                viewStarted(this),
                viewStopped(this),
            ).forEach(::addSubscription)
        }
    }

    private fun viewCreated(view: LoyaltyContract.View): Disposable =
        view.uiEvents.ofType<LoyaltyEvent.ViewCreated>()
            .subscribeSafe {
                // With tiers, both the tiers info and tiers list fragments are shown; otherwise
                // only the points info fragment is shown.
                if (interactor.areTiersEnabled()) {
                    view.showTiersInfoFragment()
                    view.showTiersListFragment()
                } else {
                    view.showPointsInfoFragment()
                }
            }

    private fun clickedInfo(view: LoyaltyContract.View): Disposable =
        view.uiEvents.ofType<LoyaltyEvent.InfoButtonClicked>()
            .subscribeSafe {
                routing.goToPointsRewardsInfo()
            }

    private fun clickedSearch(view: LoyaltyContract.View): Disposable =
        view.uiEvents.ofType<LoyaltyEvent.SearchClicked>()
            .subscribeSafe {
                // The click is logged before routing, so the analytics event is sent before the
                // search screen is launched.
                interactor.logSearchClick(screen = view.screen)

                routing.goToSearch()
            }

    private fun viewStarted(view: LoyaltyContract.View): Disposable =
        view.lifecycleEvents
            .ofType<ViewLifecycleEvent.AfterOnStart>()
            .subscribeSafe {
                interactor.logStarted(screen = view.screen)

                // The view's context is passed as is and may be null, matching the interactor's
                // nullable parameter.
                interactor.attemptFirstLoginAction(view.context)
            }

    /**
     * Only this stream sets subscribeOn, putting its subscription on the io scheduler; the other
     * four subscriptions set no scheduler.
     */
    private fun viewStopped(view: LoyaltyContract.View) =
        view.lifecycleEvents
            .ofType<ViewLifecycleEvent.BeforeOnStop>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                interactor.logStopped(screen = view.screen)
            }
}
