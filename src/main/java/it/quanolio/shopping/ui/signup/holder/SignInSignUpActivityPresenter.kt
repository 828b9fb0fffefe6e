/*
 * Drives a sign-in/sign-up screen by reacting to UI events from the view and to events on the
 * manager's shared signInEvents stream. attachView sets up five subscriptions: closing the screen,
 * choosing the flow, handling completed steps, asking for a missing phone number, and forwarding
 * "next" events into the manager's stream. The flow is chosen from three inputs: whether it is a
 * Facebook flow, whether the organization requires phone verification, and whether a phone number
 * exists. A Facebook flow that needs no verification logs in straight away. Completed steps either
 * scroll the pager or, on the last page, check demographics and route onward.
 */
package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.NoPhoneLoginHandler
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

class SignInSignUpActivityPresenter
    : BaseRxPresenter<SignInSignUpActivityContract.View, SignInSignUpActivityContract.Interactor, SignInSignUpActivityContract.Routing>(),
    KoinComponent {

    // Dependencies are resolved lazily from the Koin root scope
    val signInSignUpManager : ISignInSignUpManager by inject()

    // Read once when the presenter is built, so every branch below uses this captured value.
    private val requiresPhoneVerification = interactor.organization.requirePhoneVerification

    //TODO remove public acceess
    val quanolioApi: IQuanolioApi by inject()

    //TODO remove public acceess
    val errorMapper: IMapThrowableToApiErrorUseCase by inject()

    private val shopSubscriptionsManager : IShopSubscriptionsManager by inject()

    // Returns null when the view gives no uiEvents observable; otherwise each CloseActivityEvent
    // triggers back navigation on the UI thread.
    private fun createCloseActivityDisposable(observable: Observable<UiEvent>?): Disposable? {
        return observable?.ofType(SignInSignUpEvent.CloseActivityEvent::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe(
                { routing.handleBackNavigation() },
                { Timber.e(it) }
            )
    }

    private fun createFlowConfigDisposable(observableUi: Observable<UiEvent>?): Disposable? {
        return observableUi?.ofType(SignInSignUpEvent.FlowConfigEvent::class.java)
            ?.subscribe(
                {
                    // Example: a Facebook event with phone verification off skips the phone setup
                    // screens. It hides the bottom navigation and logs in with the stored Facebook
                    // token and an empty second field.
                    if (it.isFacebook) {
                        // When verification is required, the view only sets up the screens;
                        // whether it shows the phone-number variant depends on hasPhoneNumber.
                        if (requiresPhoneVerification) {
                            if (it.hasPhoneNumber) {
                                view?.setupFacebookSignInFlowHasPhoneNumber()
                            } else {
                                view?.setupFacebookSignInFlowNoPhoneNumber()
                            }
                        } else {
                            view?.hideBottomNavigation()
                            // The handler's performLogin stream is subscribed here and its
                            // disposable registered. On success, demographics are checked on the
                            // IO scheduler, and the result is observed on the main thread.
                            addSubscription(NoPhoneLoginHandler(
                                showLoading = { view?.showLoading() },
                                hideLoading = { view?.hideLoading() },
                                showError = { view?.showError(errorMapper(it).errorMessage) },
                                loginRequest = {
                                    quanolioApi.loginFacebook(
                                        FacebookLoginBundle(
                                            signInSignUpManager.fbToken, ""
                                        )
                                    )
                                },
                                onLoginSuccess = {
                                    interactor.checkDemographics()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeSafe(
                                            { hasDemographics ->
                                                interactor.logLoggedIn()
                                                // hasDemographics tells routing which activity to
                                                // continue to.
                                                routing.proceedToActivity(hasDemographics)
                                            }, {
                                                view?.showError(errorMapper(it).errorMessage)
                                            }
                                        )
                                        .also { addSubscription(it) }
                                }).performLogin().subscribeSafe())
                        }
                    } else {
                        // For non-Facebook flows, only the exact key "signUp" selects sign-up; any
                        // other key falls through to sign-in.
                        if (it.key == "signUp") {
                            view?.setupSingUpFlow(requiresPhoneVerification)
                        } else {
                            view?.setupSingInFlow(requiresPhoneVerification)
                        }
                    }
                },
                { Timber.e(it) }
            )
    }

    // Listens on the manager's signInEvents and asks the view to add a phone number for each
    // NoPhoneNumberEvent.
    private fun createNoPhoneNumberDisposable(): Disposable {
        return signInSignUpManager.signInEvents
            .ofType(SignUpEvent.NoPhoneNumberEvent::class.java)
            .subscribe(
                { view?.addPhoneNumber() },
                { Timber.e(it) }
            )
    }

    // Re-emits each OnNextEvent from the UI into the manager's signInEvents, so the manager's
    // subscribers receive it. The disposable is registered inside this method rather than
    // returned.
    private fun createOnNextEventSubscription(uiEvents: Observable<UiEvent>?) {
        addSubscription(uiEvents?.ofType(SignUpEvent.OnNextEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { signInSignUpManager.signInEvents.onNext(it) },
                { Timber.e(it) }
            ))
    }

    private fun handleStepCompleteEvent(): Disposable {
        return signInSignUpManager.signInEvents
            .ofType(SignUpEvent.StepCompletedEvent::class.java)
            .map { it.key }
            .flatMapMaybe {
                // Example: lastPage 3 and a completed step for page 3 checks demographics and
                // emits (true, hasDemographics). A step for page 1 emits (false, false), which
                // scrolls to the next page.
                val isCurrentPage = view?.lastPage == it.page
                if (isCurrentPage) {
                    // onErrorComplete turns a failed check into an empty Maybe after the error is
                    // shown. The outer stream therefore keeps running, and that step simply causes
                    // no routing.
                    interactor.checkDemographics()
                        .subscribeOn(Schedulers.io())
                        .map { isCurrentPage to it }
                        .toMaybe()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { view?.showError(errorMapper(it).errorMessage) }
                        .onErrorComplete()
                } else {
                    Maybe.just(isCurrentPage to false)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // first holds whether the completed step was the last page; second holds the
                    // demographics result, used only in that case.
                    if (it.first) {
                        interactor.logLoggedIn()
                        routing.proceedToActivity(it.second)
                    } else {
                        view?.scrollToNextPage()
                    }
                },
                { Timber.e(it) }
            )
    }

    // Each helper reads view?.uiEvents on its own, and the base attachView runs first so the view
    // is set before the callbacks use it.
    override fun attachView(view: SignInSignUpActivityContract.View?) {
        super.attachView(view)
        addSubscription(createCloseActivityDisposable(view?.uiEvents))
        addSubscription(createFlowConfigDisposable(view?.uiEvents))
        addSubscription(handleStepCompleteEvent())
        addSubscription(createNoPhoneNumberDisposable())
        createOnNextEventSubscription(view?.uiEvents)
    }

    // Interactor and routing both come from the contract's Module factories.
    override fun createInteractor(): SignInSignUpActivityContract.Interactor {
        return SignInSignUpActivityContract.Module.interactor()
    }

    override fun createRouting(): SignInSignUpActivityContract.Routing {
        return SignInSignUpActivityContract.Module.routing()
    }

}
