package it.quanolio.shopping.ui.tiers.list

import com.mateuszkoslacz.moviper.base.presenter.a_2
import di.InjectionComponent
import io.reactivex.Observable
import it.quanolio.shopping.util.subscribeSafe
import mainschedulers.AndroidSchedulerProvider
import schedulers.SchedulerProvider

/**
 * Loads tiers when the view is created and again on every retry click; item clicks open the
 * details screen.
 */
class TierListPresenter :
    a_2<TierListContract.View, TierListContract.Interactor, TierListContract.Routing>(),
    InjectionComponent {

    override fun attachView(view: TierListContract.View) {
        super.attachView(view)

        val viewCreated = view.uiEvents.ofType(TierListEvent.ViewCreated::class.java)
        val tryAgainClickedEvents = view.uiEvents.ofType(TierListEvent.TryAgainClicked::class.java)

        val tiers = Observable.merge(viewCreated, tryAgainClickedEvents)
            .doOnNext {
                view.showLoading()
            }
            .observeOn(SchedulerProvider.background())
            .flatMapSingle {
                interactor.loadTiers()
            }
            .observeOn(AndroidSchedulerProvider.mainThread())
            .doOnError {
                view.showError()
            }
            .doOnNext {
                view.showTierItems(it)
            }
            .retry()
            .subscribeSafe({
            }, {
            })

        addSubscription(tiers)

        val tierItemClicked =
            view.uiEvents.ofType(TierListEvent.TierItemClicked::class.java)
                .subscribeSafe {
                    routing.goToDetails(it.tierId)
                }

        addSubscription(tierItemClicked)
    }

    override fun createInteractor(): TierListContract.Interactor {
        return TierListContract.Module.interactor()
    }

    override fun createRouting(): TierListContract.Routing {
        return TierListContract.Module.routing()
    }
}
