/*
 * Drives the email sign-up step. Each next-event from the shared sign-up manager for this step's
 * key reads the three form fields and rejects them stage by stage, showing a view error at each
 * stage. It then creates the guest off the main thread and maps the outcome to a loading, success
 * or error state. On success, the step is completed directly when phone verification is required;
 * otherwise the guest is logged in first. The credentials are stored on the manager so the later
 * login can reuse them, and are cleared on failure. stepKey must be set before the first
 * next-event arrives, because the filter reads it.
 */
package it.quanolio.shopping.ui.signup.email.signup

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.NoPhoneLoginHandler
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.HttpException

import timber.log.Timber

internal class EmailSignUpFragmentPresenter :
    BaseRxPresenter<EmailSignUpFragmentContract.View, EmailSignUpFragmentContract.Interactor, EmailSignUpFragmentContract.Routing>(),
    KoinComponent {

    /**
     * Compared by reference, not equality, against each incoming event's key.
     */
    lateinit var stepKey: StepKey

    /**
     * Read once at construction, so a later change to the organization is not seen by this
     * presenter.
     */
    private val requiresPhoneVerification = interactor.getOrganization().requirePhoneVerification

    private val signUpManager by inject<ISignInSignUpManager>()
    private val quanolioApi by inject<IQuanolioApi>()

    private fun createOnNextSubscription(): Disposable = signUpManager.onNextEvent()
        .filter { it.stepKey === stepKey }
        .map { Triple(view?.getEmail().orEmpty(), view?.getPassword().orEmpty(), view?.getRepeatPassword().orEmpty()) }
        .doOnNext {
            val (email, password, repeatPassword) = it
            // All three checks run without an early exit, so every blank field is flagged at once.
            if (email.isBlank()) {
                view?.showEmailBlankError()
            }
            if (password.isBlank()) {
                view?.showPasswordBlankError()
            }
            if (repeatPassword.isBlank()) {
                view?.showRepeatPasswordBlankError()
            }
        }
        .filter { !it.first.isBlank() && !it.second.isBlank() && !it.third.isBlank() }
        .doOnNext {
            if (!interactor.verifyEmailPatter(it.first)) {
                view?.showEmailNotValidError()
            }
        }
        .filter { interactor.verifyEmailPatter(it.first) }
        .doOnNext {
            // Example: a seven-character password shows the length error and stops here; eight
            // characters pass on.
            if (it.second.length < 8) {
                view?.showPasswordLengthError()
            }
        }
        .filter { it.second.length >= 8 }
        .doOnNext {
            if (it.second != it.third) {
                view?.showPasswordsDontMatchError()
            }
        }
        .filter { it.second == it.third }
        .doOnNext {
            signUpManager.email = it.first
            signUpManager.password = it.second
        }
        .map { SignUpCredentials(it.first, it.second) }
        .flatMap {
            interactor.createGuest(it)
                .toObservable()
                .map<EmailSignUpState> { EmailSignUpState.SuccessState }
                .startWith(EmailSignUpState.LoadingState)
                .doOnError {
                    signUpManager.email = ""
                    signUpManager.password = ""
                }
                .onErrorReturn { EmailSignUpState.ErrorState(it) }
                .subscribeOn(Schedulers.io())
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            setState(it)
        }, {
            Timber.e(it)
        })

    private fun setState(state: EmailSignUpState) {
        when (state) {
            EmailSignUpState.SuccessState -> {
                if (requiresPhoneVerification) {
                    view?.hideLoading()
                    signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                } else {
                    // Without phone verification the new guest is logged in right away
                    addSubscription(
                        NoPhoneLoginHandler(
                            showLoading = { view?.showLoading() },
                            hideLoading = { view?.hideLoading() },
                            showError = { showSignUpError(it) },
                            loginRequest = { quanolioApi.loginEmail(EmailLoginBundle(signUpManager.email, signUpManager.password, "")) },
                            onLoginSuccess = {
                                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                            }
                        )
                            .performLogin()
                            .subscribeSafe()
                    )
                }
            }
            EmailSignUpState.LoadingState -> view?.showLoading()
            is EmailSignUpState.ErrorState -> {
                view?.hideLoading()
                showSignUpError(state.err)
            }
        }
    }

    private fun showSignUpError(err: Throwable) {
        // Any HTTP error response is shown as the email-taken dialog, whatever its status code.
        if (err is HttpException) {
            view?.showEmailTakenErrorDialog()
        } else {
            view?.showGenericErrorDialog(err)
        }
    }

    private var onNextSubscription: Disposable? = null

    override fun attachView(view: EmailSignUpFragmentContract.View) {
        super.attachView(view)
        // Disposing the previous chain keeps a re-attached view from handling each event twice.
        onNextSubscription?.dispose()
        onNextSubscription = createOnNextSubscription()
    }


    override fun createInteractor(): EmailSignUpFragmentContract.Interactor = EmailSignUpFragmentContract.Module.interactor()

    override fun createRouting(): EmailSignUpFragmentContract.Routing = EmailSignUpFragmentContract.Module.routing()
}
