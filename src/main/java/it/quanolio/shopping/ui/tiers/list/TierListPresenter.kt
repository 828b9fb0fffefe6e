/*
 * Turns view events into tier loading and navigation. ViewCreated and TryAgainClicked events are
 * merged; each one shows the loading state, asks the interactor for tiers on the io scheduler, and
 * returns to the main thread to show the items. A TierItemClicked event sends its tierId to
 * routing. Both subscriptions are handed to the base presenter through addSubscription. The
 * interactor and routing come from TierListContract.Module.
 */
package it.quanolio.shopping.ui.tiers.list

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import org.koin.core.component.KoinComponent
import io.reactivex.Observable
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TierListPresenter :
    BaseRxPresenter<TierListContract.View, TierListContract.Interactor, TierListContract.Routing>(),
    KoinComponent {

    override fun attachView(view: TierListContract.View) {
        super.attachView(view)

        val viewCreated = view.uiEvents.ofType(TierListEvent.ViewCreated::class.java)
        val tryAgainClickedEvents = view.uiEvents.ofType(TierListEvent.TryAgainClicked::class.java)

        val tiers = Observable.merge(viewCreated, tryAgainClickedEvents)
            .doOnNext {
                view.showLoading()
            }
            .observeOn(Schedulers.io())
            .flatMapSingle {
                // flatMapSingle subscribes to each new load as soon as its trigger arrives, even
                // while an earlier load is still running.
                interactor.loadTiers()
            }
            .observeOn(AndroidSchedulers.mainThread())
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
