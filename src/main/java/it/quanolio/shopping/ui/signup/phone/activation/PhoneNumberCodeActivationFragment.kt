/*
 * Drives the SMS-code step of the sign-in/sign-up flow. When the shared sign-up manager emits a
 * next event carrying this fragment's step key, it logs in with the typed code by e-mail or by
 * Facebook token. The result becomes a loading, success or error state. On success it stores the
 * session, loads the current guest, restarts tracking, syncs preferences and subscriptions, then
 * emits StepCompletedEvent. A separate link resends the code through verifyPost, and another
 * reports that the number is wrong.
 */
package it.quanolio.shopping.ui.signup.phone.activation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.errors.PhoneActivationError
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.model.auth.VerifyRequestResponse
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.delegate.ISupportProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.LoginHelpers
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.exceptions.ResponseStatus
import it.quanolio.shopping.util.exceptions.toResponseStatus
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent.get
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class PhoneNumberCodeActivationFragment : Fragment() {

    private val eventLogger: IEventsLogger by inject()
    private val guestRepository: IGuestRepository by inject()
    /**
     * Lazy because requireContext only works once the fragment is attached, which is after
     * construction.
     */
    private val loadingDialog: ISupportProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }

    /**
     * Read lazily from the arguments set by create; if the fragment is built without them, the
     * non-null cast fails on first access.
     */
    private val stepKey: StepKey by lazy {
        arguments?.getSerializable(STEP_KEY) as StepKey
    }
    private val signUpManager: ISignInSignUpManager by inject()

    private val compositeDisposable = CompositeDisposable()
    private val api: IQuanolioApi by inject()
    private val consumerApi: ConsumerApi by inject()
    private val storageManager: IStorageManager by inject()
    private val userCreationHelper: UserCreationHelper by inject()

    companion object {
        private const val STEP_KEY = "step_key"

        // Builds the fragment with its step key in the argument bundle; the stepKey field later
        // reads it back from there.
        fun create(stepKey: StepKey): PhoneNumberCodeActivationFragment {
            val fragment = PhoneNumberCodeActivationFragment()

            val args = Bundle()
            args.putSerializable(STEP_KEY, stepKey)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Loads the current guest on the io scheduler and handles the result on the main thread,
     * because the success branch touches dialogs and UI-bound managers.
     */
    private fun fetchDataAndProceed(iQuanolioApiAfterLogin: IQuanolioApi) {
        compositeDisposable.add(
            iQuanolioApiAfterLogin.currentGuest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { newGuest ->
                        val optIn = storageManager.getBoolean("OPT_IN_PREF", false)
                        // The stored opt-in choice (default false) overrides whatever the server
                        // guest carries before it is saved locally.
                        guestRepository.setLocalGuest(newGuest.copy(optIn = optIn))
                        // Tracking is stopped and then started again, so it restarts only after
                        // the local guest has been replaced.
                        get<IAggregateTracker>(IAggregateTracker::class.java).stopTracking()
                        get<IAggregateTracker>(IAggregateTracker::class.java).startTracking()
                        LoginHelpers.updateNewsletterPrefs(storageManager, eventLogger)
                        LoginHelpers.updateUserDataSharingPrefs(storageManager, api, optIn)
                        // Uses the id of the guest stored just above; it is null if no local guest
                        // is present.
                        LoginHelpers.updateSubscriptionsOfLoggedInUser(
                            iQuanolioApiAfterLogin,
                            guestRepository.getLocalGuest()?.id,
                            get<IShopSubscriptionsManager>(IShopSubscriptionsManager::class.java)
                        )
                        loadingDialog.dismiss()
                        // The dialog is dismissed before the step completes, so it never stays
                        // open over the next step.
                        signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                    },
                    { e ->
                        Timber.e(e)
                        // A failure here comes after a successful login, so it is reported as a
                        // connection problem rather than a wrong code.
                        loadingDialog.dismiss()
                        AlertDialogFacade.showAlert(
                            requireContext(),
                            getString(R.string.error_confirming_sms_code),
                            getString(R.string.error_connection_sms_code)
                        )
                    }
                )
        )
    }

    /**
     * Converts the anonymous user first, then reads the code from the input field when called, so
     * each retry sends the current text.
     */
    private fun performLogin(): Single<Session> {
        LoginHelpers.convertAnonymousUserToGuest(consumerApi, guestRepository)
        val smsCode = requireView().findViewById<EditText>(R.id.et_code_number).text.toString()
        // Without a Facebook token the user signed up by e-mail
        return if (signUpManager.fbToken.isBlank()) {
            api.loginEmail(
                EmailLoginBundle(
                    signUpManager.email,
                    signUpManager.password,
                    smsCode
                )
            )
        } else {
            // A non-blank Facebook token selects the Facebook route, which sends only the token
            // and code.
            api.loginFacebook(FacebookLoginBundle(signUpManager.fbToken, smsCode))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_code_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("Step key for sms code is $stepKey")

        sendCodeAgainClickListener()

        // Pushes NoPhoneNumberEvent straight into the shared event subject, so the host reacts
        // without this fragment doing anything more.
        requireView().findViewById<TextView>(R.id.tv_not_my_number).clicks()
            .map { SignUpEvent.NoPhoneNumberEvent }
            .subscribe(signUpManager.signInEvents)

        // The reference comparison means only events carrying this exact step key start a login;
        // events for other steps are ignored.
        val nextSignInEvent = signUpManager.onNextEvent()
            .filter { signUpEvent -> signUpEvent.stepKey === stepKey }

        // Each matching event starts a new login. startWith shows the dialog first, and
        // onErrorReturn turns a failure into ErrorState so the outer stream survives. For example,
        // a wrong code gives Loading then Error, and pressing next again gives Loading then
        // Success.
        compositeDisposable.add(
            nextSignInEvent.flatMap {
                performLogin()
                    .toObservable()
                    .map<PhoneNumberCodeActivationState> { PhoneNumberCodeActivationState.SuccessState(it) }
                    .onErrorReturn { PhoneNumberCodeActivationState.ErrorState(it) }
                    .startWith(PhoneNumberCodeActivationState.LoadingState)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) }
                .subscribe(
                    { state -> setState(state) },
                    { e -> Timber.e(e) }
                )
        )

        // The keyboard's done action works like the activity's next button, but only when the host
        // is SignInSignUpActivity.
        requireView().findViewById<EditText>(R.id.et_code_number)
            .onDone { (activity as? SignInSignUpActivity)?.pressNext() }

        // Debug builds prefill the field with the helper's code.
        isDebug {
            requireView().findViewById<EditText>(R.id.et_code_number).setText(userCreationHelper.smsCode)
        }
    }

    private fun setState(state: PhoneNumberCodeActivationState) {
        when (state) {
            is PhoneNumberCodeActivationState.SuccessState -> {
                hideLoading()
                val session = state.session
                // The session is registered before fetchDataAndProceed requests the current guest.
                AuthFacade.newSession(session)
                LoginHelpers.clearHomeTabData()
                fetchDataAndProceed(api)
            }

            is PhoneNumberCodeActivationState.ErrorState -> {
                hideLoading()
                // The message resource is chosen by PhoneActivationError from the caught
                // throwable.
                AlertDialogFacade.showAlert(
                    requireContext(),
                    getString(R.string.error_confirming_sms_code),
                    getString(PhoneActivationError(state.err).errorMessageRes)
                )
            }

            PhoneNumberCodeActivationState.LoadingState -> showLoading()
        }
    }

    override fun onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add new ones.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, formatting the phone number's last digits from the manager
        // into the template.
        requireView().findViewById<TextView>(R.id.tv_code_registration_subtitle).text = String.format(
            getString(R.string.input_sms_code_description),
            signUpManager.lastDigitsOfThePhoneNumber
        )
    }

    private fun showLoading() {
        loadingDialog.show()
    }

    internal fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * The request input is captured once, when the view is set up. Later changes to the manager's
     * e-mail, password, phone or token are not sent on resend.
     */
    private fun sendCodeAgainClickListener() {
        val verifyRequestInput = VerifyRequestInput(
            signUpManager.email,
            signUpManager.password,
            signUpManager.phoneNumber,
            signUpManager.fbToken
        )

        requireView().findViewById<TextView>(R.id.tv_send_the_code_again).setOnClickListener { _ ->
            showLoading()
            // Retrofit runs the call asynchronously, and on Android it delivers the callbacks on
            // the main thread, so they can update dialogs directly.
            api.verifyPost(verifyRequestInput).enqueue(object: Callback<VerifyRequestResponse> {
                override fun onFailure(call: Call<VerifyRequestResponse>, t: Throwable) {
                    hideLoading()
                    AlertDialogFacade.showAlert(requireContext(), getString(R.string.error_sending_sms), getString(R.string.error_sms_connection))
                }

                override fun onResponse(call: Call<VerifyRequestResponse>, response: Response<VerifyRequestResponse>) {
                    hideLoading()
                    // A successful resend shows nothing; any other status shows the SMS error
                    // alert built from the response.
                    if (response.toResponseStatus() != ResponseStatus.SUCCESS) {
                        AlertDialogFacade.showSmsSendingErrorAlert(requireActivity(), response)
                    }
                }
            })
        }
    }
}
