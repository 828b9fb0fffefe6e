/*
 * Drives the home screen by splitting the view's single UI event stream into handlers, each keyed
 * to one event type. attachView subscribes eight handlers at once. The subscriptions go through
 * addSubscription. Handlers that ask the interactor switch to the main thread with observeOn
 * before calling the view. OnViewCreated feeds three handlers: preloading, onboarding and the
 * first-login action. The onboarding steps then arrive as OnFirstStep, OnSecondStep, OnSkipClicked
 * and OnDismiss.
 */
package it.quanolio.shopping.ui.home.holder

import androidx.annotation.NonNull

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import org.koin.core.component.KoinComponent

import io.reactivex.Observable

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.subscribeSafe

import io.reactivex.schedulers.Schedulers

import io.reactivex.android.schedulers.AndroidSchedulers

class HomePresenter :
    BaseRxPresenter<HomeContract.View, HomeContract.Interactor, HomeContract.Routing>(),
    KoinComponent {

    override fun attachView(view: HomeContract.View?) {
        super.attachView(view)
        // With no view or no event stream, nothing is subscribed.
        view?.uiEvents?.let { uiEvents ->
            listOf(
                preloadActions(uiEvents),
                createSetupUiDisposable(uiEvents),
                showExistingUserOnboarding(uiEvents),
                onFirstStep(uiEvents),
                onSecondStep(uiEvents),
                onSkipClicked(uiEvents),
                onDismiss(uiEvents),
                giveUserPointsOnSignUp(uiEvents)
            ).forEach(::addSubscription)
        }
    }

    private fun createSetupUiDisposable(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnResume::class.java)
            .subscribeOn(Schedulers.io())
            .map {
                // Login is checked again on each OnResume, so the profile section matches the
                // current login state when the user returns.
                interactor.isUserLoggedIn()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                if (it) {
                    view?.showProfileInfo()
                } else {
                    view?.hideProfileInfo()
                }
                // Mall info is shown whether or not the user is logged in.
                view?.showMallInfo()
            }

    private fun giveUserPointsOnSignUp(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnViewCreated::class.java)
            .subscribeSafe {
                // This fires on every OnViewCreated, not only the first one.
                routing.attemptFirstLoginAction()
            }

    private fun onDismiss(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnDismiss::class.java)
            .subscribeSafe {
                view?.stopHighlightingPoints()
            }

    private fun onFirstStep(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnFirstStep::class.java)
            .subscribeSafe { view?.highlightPoints() }

    private fun onSecondStep(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnSecondStep::class.java)
            .subscribeSafe {
                view?.stopHighlightingPoints()
                // Ends the onboarding flow: highlighting from the first step is cleared before the
                // check-in dialog opens.
                view?.showCheckInDialog(false)
            }

    private fun onSkipClicked(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnSkipClicked::class.java)
            .subscribeSafe {
                view?.stopHighlightingPoints()
            }

    private fun preloadActions(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnViewCreated::class.java)
            .subscribeOn(Schedulers.io())
            .map {
                interactor.isUserLoggedIn()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // Logged-out users skip the preload. Both branches yield Unit, so the lambda's
                // value is the same either way.
                return@subscribeSafe if (it) {
                    interactor.preloadActions()
                } else {
                    Unit
                }
            }

    private fun showExistingUserOnboarding(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(HomeUiEvents.OnViewCreated::class.java)
            .subscribeOn(Schedulers.io())
            .filter {
                // For example, on the first OnViewCreated the flag is false, so the event passes
                // and doOnNext stores true. Every later OnViewCreated is filtered out here, so the
                // onboarding shows only while the stored flag is unset.
                !interactor.hasShownNewHomeTabOnboarding()
            }
            .doOnNext {
                interactor.setHasSeenNewHomeTabOnboarding()
            }
            .map {
                interactor.isUserLoggedIn()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { isLoggedIn ->
                if (isLoggedIn) {
                    // Logged-in users get the two-step flow, whose steps come back as OnFirstStep
                    // and OnSecondStep. Logged-out users get a single step.
                    view?.showTwoStepCurrentUserOnboarding()
                } else {
                    view?.showOneStepCurrentUserOnboarding()
                }
            }

    /**
     * The interactor and routing come from HomeContract.Module and are used as interactor and
     * routing above.
     */
    @NonNull
    override fun createInteractor() = HomeContract.Module.interactor()

    @NonNull
    override fun createRouting() = HomeContract.Module.routing()
}
