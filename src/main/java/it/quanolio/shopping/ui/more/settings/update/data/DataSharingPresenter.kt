/*
 * Sets up three subscriptions on the view's uiEvents in attachView and registers each with
 * addSubscription. Setup events load the stored flag, start screen tracking and send a SwitchState
 * to the view. Switch events log the click, send the update, and emit ShowLoading followed by
 * SuccessState or FailState. On success, tracking is turned on or off from the returned guest.
 * Stop events end screen tracking.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import io.reactivex.android.schedulers.AndroidSchedulers

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.Disposable

import io.reactivex.Observable

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.subscribeSafe

import io.reactivex.schedulers.Schedulers

class DataSharingPresenter : BaseRxPresenter<DataSharingContract.View, DataSharingContract.Interactor, DataSharingContract.Routing>() {

    private fun createSetupEvent(uiEvent: Observable<UiEvent>): Disposable {
        return uiEvent.ofType(DataSharingEvent.SetupEvent::class.java)
            .flatMap {
                // Every SetupEvent triggers a fresh read of the flag.
                interactor.isSharingDataEnabled.toObservable()
                    .subscribeOn(Schedulers.io())
                    .map { isSharingDataEnabled ->
                        DataSharingState.SwitchState(isSharingDataEnabled)
                    }
            }
            .doOnNext {
                // Runs once for each loaded state. Screen tracking therefore starts after the
                // value is available and before results move to the main thread.
                interactor.startScreenTracking()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                view?.setState(it)
            }
    }

    private fun createStopScreenTrackingEvent(uiEvent: Observable<UiEvent>): Disposable {
        return uiEvent.ofType(DataSharingEvent.StopTrackingEvent::class.java)
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                interactor.stopScreenTracking()
            }
    }

    private fun createSwitchChangedEvent(uiEvent: Observable<UiEvent>): Disposable {
        return uiEvent.ofType(DataSharingEvent.SwitchChangedEvent::class.java)
            .map {
                it.isEnabled
            }
            .doOnNext {
                interactor.logClickEvent(it)
            }
            .flatMap { isNewSwitchEnabled ->
                interactor.sendData(isNewSwitchEnabled).toObservable()
                    .subscribeOn(Schedulers.io())
                    .map<DataSharingState> {
                        DataSharingState.SuccessState(it)
                    }
                    .startWith(DataSharingState.ShowLoading)
                    .onErrorReturn {
                        // Turns a failed request into a FailState instead of an error, which keeps
                        // the outer stream alive for later taps. For example, a request for true
                        // yields originalSwitchState false.
                        DataSharingState.FailState(it, !isNewSwitchEnabled)
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it is DataSharingState.SuccessState) {
                    // Tracking follows the flag the server returned, not the value that was
                    // requested.
                    if (it.guest.allowThirdPartyData) {
                        interactor.enableTracking()
                    } else {
                        interactor.disableTracking()
                    }
                }
            }
            .subscribeSafe {
                view?.setState(it)
            }
    }

    override fun attachView(mvpView: DataSharingContract.View?) {
        super.attachView(mvpView)
        // A null view gets no subscriptions.
        if (mvpView != null) {
            addSubscription(createSetupEvent(mvpView.uiEvents))
            addSubscription(createSwitchChangedEvent(mvpView.uiEvents))
            addSubscription(createStopScreenTrackingEvent(mvpView.uiEvents))
        }
    }

    /**
     * Both creators go through the module's companion, which supplies new instances when no
     * existing one is available.
     */
    override fun createInteractor(): DataSharingContract.Interactor = DataSharingContract.Module.interactor()

    override fun createRouting(): DataSharingContract.Routing = DataSharingContract.Module.routing()
}
