/*
 * Wires the header view's event stream to the interactor and routing. attachView subscribes three
 * handlers, each filtered by event type. View creation decides whether the mall selector is shown
 * and, if it is, starts refreshing the mall name after each resume. Search and mall-selector
 * clicks are logged and then navigate. Every subscription goes through addSubscription, so the
 * base presenter owns its disposal.
 */
package it.quanolio.shopping.ui.home.top.content_header

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType

import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class HomeContentHeaderPresenter :
    BaseRxPresenter<HomeContentHeaderContract.View, HomeContentHeaderContract.Interactor, HomeContentHeaderContract.Routing>() {

    override fun attachView(view: HomeContentHeaderContract.View?) {
        super.attachView(view)
        // With no view there is nothing to subscribe to, so attaching stops after the base call.
        val uiEvents = view?.uiEvents ?: return
        val disposables = listOf(
            viewCreated(view, uiEvents),
            searchClick(uiEvents),
            selectMallClick(uiEvents)
        )
        for (disposable in disposables) {
            addSubscription(disposable)
        }
    }

    override fun createInteractor(): HomeContentHeaderContract.Interactor =
        HomeContentHeaderContract.Module.interactor()

    override fun createRouting(): HomeContentHeaderContract.Routing =
        HomeContentHeaderContract.Module.routing()


    private fun viewCreated(view: HomeContentHeaderContract.View, uiEvents: Observable<HomeContentHeaderEvents>): Disposable {
        return uiEvents.ofType<HomeContentHeaderEvents.ViewCreated>()
            .subscribeSafe {
                if (interactor.canListMalls()) {
                    // The name is tracked only when the selector is visible; because the
                    // subscription is added inside the handler, one starts for each ViewCreated
                    // event received.
                    addSubscription(lifecycleEventEmitted(view.lifecycleEvents))
                    view.showMallsSelector()
                } else {
                    view.hideMallsSelector()
                }
            }
    }

    private fun lifecycleEventEmitted(events: Observable<ViewLifecycleEvent>): Disposable {
        return events
            .subscribeSafe { event ->
                if (event == ViewLifecycleEvent.AfterOnResume) {
                    // Re-reading on every AfterOnResume shows a mall that changed while the screen
                    // was paused.
                    view?.showCurrentMallName(interactor.getCurrentMallName())
                }
            }
    }


    private fun searchClick(uiEvents: Observable<HomeContentHeaderEvents>): Disposable {
        return uiEvents.ofType<HomeContentHeaderEvents.SearchClicked>()
            .subscribeOn(Schedulers.io())
            .doOnNext { event ->
                interactor.logSearchClick(event.screen)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.openSearch()
            }
    }

    private fun selectMallClick(uiEvents: Observable<HomeContentHeaderEvents>): Disposable {
        return uiEvents.ofType<HomeContentHeaderEvents.SelectMallClicked>()
            .subscribeOn(Schedulers.io())
            .doOnNext {
                interactor.logSelectMallClick()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.openMallSelector()
            }
    }
}
