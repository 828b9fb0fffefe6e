/*
 * Turns the view's UI event stream into screen states, navigation and button visibility. When a
 * view attaches, five independent subscriptions are built on the same uiEvents observable, each
 * filtering one or two event types. All five are handed to addSubscription, so the base presenter
 * holds their disposables. Data and decisions come from the interactor, screen changes go through
 * view calls, and navigation goes through routing. The three streams that touch the view switch to
 * the Android main thread first.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import androidx.annotation.NonNull

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent.GoToRewardsClicked
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent.LoadOpenHours
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent.OpeningHoursClickedEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent.ParkingClickedEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent.SetUpParkingEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent.VisitUsClickedEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.ErrorState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.LoadingOpeningHoursState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.MultipleOpeningHoursAndParkingState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.MultipleOpeningHoursState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.OpeningHoursAndParkingState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.OpeningHoursAndVisitUsState
import it.quanolio.shopping.util.subscribeSafe

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent

import timber.log.Timber

class MallInfoPresenter : BaseRxPresenter<MallInfoContract.View, MallInfoContract.Interactor, MallInfoContract.Routing>(), KoinComponent {
    /**
     * flatMap starts a new fetch for each LoadOpenHours event, so overlapping requests run side by
     * side and their states interleave rather than cancel each other.
     */
    private fun createLoadOpenHoursDisposable(uiEvents: Observable<UiEvent>): Disposable =
        uiEvents.ofType(LoadOpenHours::class.java)
            .flatMap { event ->
                interactor
                    .getOpeningHours()
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .map {
                        // Picks the state by list size and parking. One entry with parking gives
                        // OpeningHoursAndParkingState, and one entry without parking gives the
                        // visit-us variant. More than one entry gives a multiple-hours variant, so
                        // a list of 3 with hasParking false yields MultipleOpeningHoursState. An
                        // empty list falls through to ErrorState.
                        if (it.size == 1 && interactor.hasParking()) {
                            OpeningHoursAndParkingState(it.first())
                        } else if (it.size == 1) {
                            OpeningHoursAndVisitUsState(it.first())
                        } else if (it.size > 1 && interactor.hasParking()) {
                            MultipleOpeningHoursAndParkingState(it)
                        } else if (it.size > 1) {
                            MultipleOpeningHoursState(it)
                        } else {
                            ErrorState(Throwable("No fitting case found"), interactor.hasParking())
                        }
                    }
                    .startWith(LoadingOpeningHoursState)
                    .debounce(10, TimeUnit.MILLISECONDS)
                    .onErrorReturn {
                        // Fetch errors become ErrorState inside the flatMap, so one failed load
                        // does not terminate the outer stream and later LoadOpenHours events still
                        // load. The debounce before this drops LoadingOpeningHoursState when a
                        // result follows it within 10 ms.
                        ErrorState(
                            it,
                            interactor
                                .hasParking(),
                        )
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // Each state is logged at debug level and then pushed with a null-checked view, so
                // a state that arrives while no view is attached is dropped.
                Timber.d("STATE $it")
                view?.setState(it)
            }

    /**
     * Both clicks open the same visit-us list. The card configs are fetched again on every click,
     * and goToVisitUs runs on an io thread because no switch to the main thread follows.
     */
    private fun createOpenVisitUsDisposable(uiEvents: Observable<UiEvent>): Disposable =
        Observable
            .mergeArray(
                uiEvents.ofType(VisitUsClickedEvent::class.java),
                uiEvents.ofType(OpeningHoursClickedEvent::class.java)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapSingle {
                interactor.getVisitUsCardConfigs()
            }
            .subscribeSafe { routing.goToVisitUs(it) }

    /**
     * The click is logged for analytics before the login check, so clicks that end in the rewards
     * dialog are counted too.
     */
    private fun createParkingDisposable(uiEvents: Observable<UiEvent>): Disposable =
        uiEvents.ofType(ParkingClickedEvent::class.java)
            .doOnNext { interactor.logParkingButtonClicked() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                if (interactor.shouldRequireLogin()) {
                    view?.showGoToRewardsDialog()
                } else {
                    routing.goToParking()
                }
            }

    /**
     * Exactly one of the parking and visit-us buttons is shown for each SetUpParkingEvent,
     * depending on the strategy's shouldDisplayParkingButton.
     */
    private fun createSetUpParkingDisposable(uiEvents: Observable<UiEvent>): Disposable =
        uiEvents.ofType(SetUpParkingEvent::class.java)
            .map { interactor.shouldDisplayParkingButton() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                if (it) {
                    view?.showParkingButton()
                    view?.hideVisitUsButton()
                } else {
                    view?.hideParkingButton()
                    view?.showVisitUsButton()
                }
            }

    /**
     * This stream sets no scheduler, so goToRewards runs on whichever thread emits
     * GoToRewardsClicked.
     */
    private fun routeToRewards(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType(GoToRewardsClicked::class.java)
            .subscribeSafe { routing.goToRewards() }

    /**
     * Subscribes to the UI events of the attached view.
     */
    override fun attachView(view: MallInfoContract.View?) {
        // super.attachView runs before the subscriptions are built, so the view is set in the base
        // presenter by the time the subscribers use it.
        super.attachView(view)
        // A null view creates no subscriptions at all.
        view?.let { v ->
            listOf(
                createLoadOpenHoursDisposable(v.uiEvents),
                createOpenVisitUsDisposable(v.uiEvents),
                createParkingDisposable(v.uiEvents),
                createSetUpParkingDisposable(v.uiEvents),
                routeToRewards(v.uiEvents)
            ).forEach { addSubscription(it) }
        }
    }

    /**
     * Interactor and routing come from MallInfoContract.Module factories, not from Koin injection.
     */
    @NonNull
    override fun createInteractor(): MallInfoContract.Interactor = MallInfoContract.Module.interactor()

    @NonNull
    override fun createRouting(): MallInfoContract.Routing = MallInfoContract.Module.routing()
}
