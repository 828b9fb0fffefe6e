/*
 * Email-and-password sign-in step. It runs a login only when the manager emits a next event for
 * this fragment's own step key and the input passes validation. The login takes one of two paths,
 * chosen by the organization's phone-verification flag. When verification is required, a verify
 * request is mapped into loading, success or error states that setUiState renders. Otherwise
 * NoPhoneLoginHandler drives the login through callbacks for loading, errors and success. Both
 * paths finish by pushing a StepCompletedEvent into manager.signInEvents. onCreateView binds the
 * views before onViewCreated subscribes, and onDestroyView clears the subscription.
 */
package it.quanolio.shopping.ui.signup.email.login

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.delegate.ISupportProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.NoPhoneLoginHandler
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.WebViewForgotPassword
import it.quanolio.shopping.ui.signup.email.login.EmailLoginState.ErrorState
import it.quanolio.shopping.ui.signup.email.login.EmailLoginState.LoadingState
import it.quanolio.shopping.ui.signup.email.login.EmailLoginState.SuccessState
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.exceptions.AuthError
import it.quanolio.shopping.util.exceptions.ForbiddenError
import it.quanolio.shopping.util.exceptions.ServerError
import it.quanolio.shopping.util.exceptions.ValidationError
import it.quanolio.shopping.util.exceptions.toHttpErrorType

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.koin.android.ext.android.inject

import retrofit2.HttpException

import io.reactivex.disposables.CompositeDisposable

class EmailLoginFragment : Fragment() {
    private lateinit var emailText: EditText
    private lateinit var passwordText: EditText
    private lateinit var tvForgotPassword: TextView
    internal val quanolioApi: IQuanolioApi by inject()

    private val organizationRepository: IOrganizationRepository by inject()
    /**
     * Read once while the fragment is constructed, so this first access resolves the repository;
     * the `!!` makes construction throw if no organization is loaded.
     */
    private val requiresPhoneVerification = organizationRepository.organization!!.requirePhoneVerification

    private val loadingDialog: ISupportProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }

    /**
     * Filled by validate() with the trimmed input; the request builders and both success and
     * ValidationError handlers read these fields, so they always hold the values from the most
     * recent validation.
     */
    internal var email: String = ""
    internal var password: String = ""

    /**
     * Expects the serializable stored under STEP_KEY by create(); it is used both to filter
     * manager events and to tag the completion event.
     */
    internal val stepKey: StepKey by lazy {
        arguments?.getSerializable(STEP_KEY) as StepKey
    }

    internal val manager: ISignInSignUpManager by inject()
    private val api: IQuanolioApi by inject()
    /**
     * Holds the one event subscription made per view; clear() rather than dispose() keeps the
     * container usable when the view is created again.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvForgotPassword.setOnClickListener { startActivity(Intent(context, WebViewForgotPassword::class.java)) }

        // The branch is picked once per view creation; a change to the flag only takes effect on
        // the next onViewCreated.
        compositeDisposable.add(if (requiresPhoneVerification!!) {
            // validate() runs as a side effect inside the filter, refreshing email and password
            // and showing field errors; events for other steps or with invalid input are dropped
            // silently.
            manager.onNextEvent()
                    .filter { it.stepKey == stepKey }
                    .filter { validate() }
                    .map {
                        VerifyRequestInput(
                                email = email,
                                password = password
                        )
                    }
                    .flatMap {
                        // Each valid event starts its own request on the io scheduler. startWith
                        // puts LoadingState first so the dialog shows before the response, and
                        // onErrorReturn turns a failure into ErrorState so the outer stream keeps
                        // running. A successful call therefore emits LoadingState, then
                        // SuccessState.
                        api.verifyPostSingle(it)
                                .subscribeOn(Schedulers.io())
                                .toObservable()
                                .map<EmailLoginState> {
                                    SuccessState(it)
                                }
                                .startWith(LoadingState)
                                .onErrorReturn { ErrorState(it) }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { setUiState(it) },
                            { throw Throwable(it) }
                    )
        } else {
            // This path reports progress through callbacks instead of EmailLoginState values.
            manager.onNextEvent()
                    .filter { it.stepKey == stepKey }
                    .filter { validate() }
                    .flatMapCompletable {
                        // On success only a StepCompletedEvent is sent here; unlike the verify
                        // path, credentials are not copied onto the manager.
                        NoPhoneLoginHandler(
                                showLoading = { showLoadingMessage() },
                                hideLoading = { hideLoadingMessage() },
                                showError = { showLoginError(it) },
                                loginRequest = {
                                    quanolioApi.loginEmail(EmailLoginBundle(email, password, ""))
                                },
                                onLoginSuccess = {
                                    manager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                                }
                        ).performLogin()
                    }
                    .subscribeSafe()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_email_login, container, false).also {
            initViews(it)
        }
    }

    /**
     * Clearing before super ends the subscription while the views it touches still exist.
     */
    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    internal fun showLoadingMessage() {
        loadingDialog.show()
    }

    internal fun hideLoadingMessage() {
        loadingDialog.dismiss()
    }

    /**
     * Shared by both login paths. HTTP failures go to setHttpErrorState, unknown-host and timeout
     * failures both show the internet alert, and anything else shows a generic connection alert.
     */
    internal fun showLoginError(e: Throwable) {
        when (e) {
            is HttpException -> setHttpErrorState(e)
            is UnknownHostException -> AlertDialogFacade.showInternetErrorAlert(requireContext())
            is SocketTimeoutException -> AlertDialogFacade.showInternetErrorAlert(requireContext())
            else -> AlertDialogFacade.showAlert(
                    context = requireContext(),
                    title = getString(R.string.error_occurred),
                    message = getString(R.string.error_connection_try_again)
            )
        }
    }

    /**
     * On success the credentials and the response's sentTo are stored on the manager before
     * StepCompletedEvent is emitted, so the next step can read them when it reacts.
     */
    private fun setUiState(state: EmailLoginState) {
        when (state) {
            is SuccessState -> {
                hideLoadingMessage()
                manager.email = email
                manager.password = password
                manager.lastDigitsOfThePhoneNumber = state.verifyRequestResponse.sentTo
                manager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
            }
            is ErrorState -> {
                hideLoadingMessage()
                showLoginError(state.err)
            }
            is LoadingState -> showLoadingMessage()
        }
    }

    /**
     * AuthError and ForbiddenError share the invalid-credentials alert; server errors get their
     * own message, and unmatched types fall back to the generic alert.
     */
    private fun setHttpErrorState(e: HttpException) {
        when (e.toHttpErrorType()) {
            AuthError, ForbiddenError -> AlertDialogFacade.showAlert(
                    context = requireContext(),
                    title = getString(R.string.sign_in_error),
                    message = getString(R.string.invalid_credentials)
            )
            // No alert is shown in this case; the credentials are saved and NoPhoneNumberEvent
            // routes the sign-in flow elsewhere.
            ValidationError -> {
                manager.email = email
                manager.password = password
                manager.signInEvents.onNext(SignUpEvent.NoPhoneNumberEvent)
            }
            ServerError -> AlertDialogFacade.showAlert(
                    context = requireContext(),
                    title = getString(R.string.sign_in_error),
                    message = getString(R.string.error_server_try_again)
            )
            else -> AlertDialogFacade.showAlert(
                    context = requireContext(),
                    title = getString(R.string.error_occurred),
                    message = getString(R.string.error_connection_try_again)
            )
        }
    }

    /**
     * Must run before onViewCreated, because the lateinit views are used there and inside
     * validate().
     */
    private fun initViews(v: View) {
        emailText = v.findViewById(R.id.email_login_email)
        passwordText = v.findViewById(R.id.email_login_password)
        tvForgotPassword = v.findViewById(R.id.email_forgot_password_button)
    }

    /**
     * Both checks always run, so both fields can show errors at once. The email check comes
     * second, so its requestFocus wins when both fields fail. Example: a password of "  abc1234 "
     * trims to "abc1234", whose length of 7 fails the 8-character minimum.
     */
    private fun validate(): Boolean {
        var valid = true

        // Trimming drops every leading or trailing character at or below the space code point, not
        // only whitespace.
        email = emailText.text.toString().trim { it <= ' ' }
        password = passwordText.text.toString().trim { it <= ' ' }

        if (password.isEmpty() || password.length < 8) {
            passwordText.error = String.format(resources.getString(R.string.min_length), 8)
            passwordText.isFocusableInTouchMode = true
            passwordText.requestFocus()
            valid = false
        } else {
            passwordText.error = null
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.error = getString(R.string.invalid_email)
            emailText.isFocusableInTouchMode = true
            emailText.requestFocus()
            valid = false
        } else {
            emailText.error = null
        }

        return valid
    }

    companion object {
        private const val STEP_KEY = "step_key"

        /**
         * Use this instead of the constructor so the stepKey argument is present when the lazy
         * stepKey property is first read.
         */
        fun create(stepKey: StepKey): EmailLoginFragment {
            val fragment = EmailLoginFragment()
            val args = Bundle()
            args.putSerializable(STEP_KEY, stepKey)
            fragment.arguments = args
            return fragment
        }
    }
}
