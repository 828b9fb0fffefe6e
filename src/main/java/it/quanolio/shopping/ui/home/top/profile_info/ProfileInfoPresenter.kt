/*
 * Connects the profile header view's stream of UI events to several Rx subscriptions once a view
 * attaches. Each subscription reacts to one event type: loading the first name, check-in, the
 * points click, and the display mode and profile picture choices made on view creation. Most
 * results are pushed through view.setState or direct view calls, and the interactor and routing
 * decide data and navigation. A balance subscription runs beside them, independent of UI events.
 * Every disposable is handed to addSubscription, and each view access is null-safe because the
 * view may be gone when an emission arrives.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileInfoPresenter : BaseRxPresenter<ProfileInfoContract.View, ProfileInfoContract.Interactor, ProfileInfoContract.Routing>(), KoinComponent {

    // Resolved lazily from the Koin root scope
    private val observeBalanceUseCase: IObserveBalanceUseCase by inject()
    /**
     * For each LoadUserName, NoUsernameState is shown first, then UserNameState only if the Maybe
     * yields a name. An empty name leaves NoUsernameState in place. Errors become ErrorState
     * inside flatMap, so the outer event stream keeps running. The cast widens the type so
     * startWith and onErrorReturn can emit other ProfileInfoState subtypes.
     */
    private fun createLoadUserNameDisposable(uiEvents: Observable<UiEvent>) = uiEvents
            .ofType(ProfileInfoEvent.LoadUserName::class.java)
            .flatMap {
                interactor.getFirstName()
                        .toObservable()
                        .map { ProfileInfoState.UserNameState(it) as ProfileInfoState }
                        .startWith(ProfileInfoState.NoUsernameState)
                        .onErrorReturn { e -> ProfileInfoState.ErrorState(e) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { view?.setState(it) }

    /**
     * No scheduler is applied, so GetPointsState reaches the view on whatever thread emits the UI
     * event.
     */
    private fun createCheckInDisposable(uiEvents: Observable<UiEvent>): Disposable {
        return uiEvents
                .ofType(ProfileInfoEvent.CheckInClicked::class.java)
                .map {
                    ProfileInfoState.GetPointsState
                }
                .subscribeSafe {
                    view?.setState(it)
                }
    }

    private fun createPointsClickedDisposable(uiEvents: Observable<UiEvent>): Disposable {
        return uiEvents
                .ofType(ProfileInfoEvent.PointsInfoClicked::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    // With tiers enabled the click is logged and the tier card opens in place;
                    // otherwise navigation goes to the points screen and nothing is logged.
                    if (interactor.areTiersEnabled()) {
                        interactor.logTierInfoCardOpenClick()
                        view?.openTierOverviewCard()
                    } else {
                        routing.goToPointsScreen()
                    }
                }
    }

    private fun setDisplayMode(uiEvents: Observable<UiEvent>) = uiEvents
            .ofType(ProfileInfoEvent.OnViewCreated::class.java)
            .subscribeSafe {
                // Display modes other than these two change nothing.
                when (it.displayMode) {
                    ProfileInfoDisplayMode.LOYALTY -> view?.setLoyaltyDisplayMode()
                    ProfileInfoDisplayMode.HOME -> view?.setHomeDisplayMode()
                    else -> Unit
                }
            }

    private fun showProfilePictureTier(uiEvents: Observable<UiEvent>) = uiEvents
            .ofType(ProfileInfoEvent.OnViewCreated::class.java)
            .subscribeSafe {
                val tier = interactor.getTier()
                // The tier is shown only when it is non-null and tiers are enabled; any other case
                // falls back to the plain picture.
                if (tier != null && interactor.areTiersEnabled()) {
                    view?.showProfilePictureAndTier(tier)
                } else {
                    view?.showProfilePicture()
                }
            }

    /**
     * Starts as soon as the view attaches, without waiting for any UI event, and wraps each
     * balance value in PointCountState.
     */
    private fun keepBalanceUpdated() =
            observeBalanceUseCase.invoke()
                    .subscribeOnIo()
                    .map { ProfileInfoState.PointCountState(it) }
                    .observeOnUi()
                    .subscribeSafe {
                        view?.setState(it)
                    }
    override fun attachView(view: ProfileInfoContract.View?) {
        super.attachView(view)
        // With a null view or null uiEvents, no subscription is created, including the balance
        // one. setDisplayMode and showProfilePictureTier both react to the same OnViewCreated
        // event, so a single event drives both.
        view?.uiEvents?.let { uiEvents ->
            listOf(
                    createLoadUserNameDisposable(uiEvents),
                    createCheckInDisposable(uiEvents),
                    createPointsClickedDisposable(uiEvents),
                    setDisplayMode(uiEvents),
                    showProfilePictureTier(uiEvents),
                    keepBalanceUpdated()
            ).forEach { addSubscription(it) }
        }
    }

    @NonNull
    override fun createInteractor(): ProfileInfoContract.Interactor {
        return ProfileInfoContract.Module.interactor()
    }

    @NonNull
    override fun createRouting(): ProfileInfoContract.Routing {
        return ProfileInfoContract.Module.routing()
    }
}
