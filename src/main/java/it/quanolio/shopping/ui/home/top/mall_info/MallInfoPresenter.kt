package it.quanolio.shopping.ui.home.top.mall_info

import androidx.annotation.NonNull

import com.mateuszkoslacz.moviper.base.presenter.a_2

import io.reactivex.Observable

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

import z5.b

class MallInfoPresenter : a_2<MallInfoContract.View, MallInfoContract.Interactor, MallInfoContract.Routing>(), da.a_2 {
    /**
     * Each LoadOpenHours event emits LoadingOpeningHoursState first and then the mapped result.
     * The 10 ms debounce drops the loading state when the result arrives within 10 ms, and
     * debounce still emits the last item on completion.
     */
    private fun createLoadOpenHoursDisposable(uiEvents: Observable<UiEvent>): b =
        uiEvents.ofType(LoadOpenHours::class.java)
            .flatMap { event ->
                interactor_2
                    .getOpeningHours()
                    .C(v6.a_2.b())
                    .toObservable()
                    .map {
                        // Parking is checked before the plain variant for each list size, so a
                        // single entry with parking never becomes OpeningHoursAndVisitUsState.
                        if (it.size == 1 && interactor_2.hasParking()) {
                            OpeningHoursAndParkingState(it.first())
                        } else if (it.size == 1) {
                            OpeningHoursAndVisitUsState(it.first())
                        } else if (it.size > 1 && interactor_2.hasParking()) {
                            MultipleOpeningHoursAndParkingState(it)
                        } else if (it.size > 1) {
                            MultipleOpeningHoursState(it)
                        } else {
                            // Only an empty list reaches this branch.
                            ErrorState(Throwable("No fitting case found"), interactor_2.hasParking())
                        }
                    }
                    .startWith(LoadingOpeningHoursState)
                    .debounce(10, TimeUnit.MILLISECONDS)
                    .onErrorReturn {
                        // Errors are turned into a state inside flatMap, so the outer stream stays
                        // subscribed and a later LoadOpenHours event can retry.
                        ErrorState(
                            it,
                            interactor_2
                                .hasParking(),
                        )
                    }
            }
            .observeOn(y5.a_2.a())
            .subscribeSafe {
                ta.a_2.a("STATE $it")
                // view is null after detach, and the state is then dropped.
                view?.setState(it)
            }

    /**
     * Both clicks open the same screen with cards built fresh on each click. flatMapSingle does
     * not keep click order when the builds overlap.
     */
    private fun createOpenVisitUsDisposable(uiEvents: Observable<UiEvent>): b =
        Observable
            .mergeArray(
                uiEvents.ofType(VisitUsClickedEvent::class.java),
                uiEvents.ofType(OpeningHoursClickedEvent::class.java)
            )
            .subscribeOn(v6.a_2.b())
            .observeOn(v6.a_2.b())
            .flatMapSingle {
                interactor_2.getVisitUsCardConfigs()
            }
            .subscribeSafe { routing_2.goToVisitUs(it) }

    /**
     * The click is logged before the login check, so it is counted even when the dialog is shown
     * instead of parking.
     */
    private fun createParkingDisposable(uiEvents: Observable<UiEvent>): b =
        uiEvents.ofType(ParkingClickedEvent::class.java)
            .doOnNext { interactor_2.logParkingButtonClicked() }
            .observeOn(y5.a_2.a())
            .subscribeSafe {
                if (interactor_2.shouldRequireLogin()) {
                    view?.showGoToRewardsDialog()
                } else {
                    routing_2.goToParking()
                }
            }

    private fun createSetUpParkingDisposable(uiEvents: Observable<UiEvent>): b =
        uiEvents.ofType(SetUpParkingEvent::class.java)
            .map { interactor_2.shouldDisplayParkingButton() }
            .observeOn(y5.a_2.a())
            .subscribeSafe {
                // The parking and Visit Us buttons are kept mutually exclusive.
                if (it) {
                    view?.showParkingButton()
                    view?.hideVisitUsButton()
                } else {
                    view?.hideParkingButton()
                    view?.showVisitUsButton()
                }
            }

    /**
     * There is no observeOn here, so routing runs on the thread that emits the event.
     */
    private fun routeToRewards(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType(GoToRewardsClicked::class.java)
            .subscribeSafe { routing_2.goToRewards() }

    /**
     * Subscribes to the UI events of the attached view.
     */
    override fun attachView(view: MallInfoContract.View?) {
        super.attachView(view)
        // A null view leaves the presenter with no subscriptions. Each disposable is registered
        // through addSubscription.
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

    @NonNull
    override fun createInteractor(): MallInfoContract.Interactor = MallInfoContract.Module.interactor()

    @NonNull
    override fun createRouting(): MallInfoContract.Routing = MallInfoContract.Module.routing()
}
