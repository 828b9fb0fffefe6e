/*
 * Collects the phone number during sign-up and asks the server to send a verification SMS when the
 * shared sign-up manager signals this fragment's step. Each such event builds a VerifyRequestInput
 * from the manager's credentials and the typed number. The API call becomes a stream of
 * PhoneNumberRegistrationState values, which setState turns into a progress dialog, a
 * completed-step event or an alert. The prefix label is preset from the SIM country, replaced by
 * the country-codes dialog callback, and joined with the typed digits by getPhone.
 */
package it.quanolio.shopping.ui.signup.phone.registration

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.delegate.ISupportProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone
import org.koin.android.ext.android.inject
import retrofit2.HttpException
import timber.log.Timber
import java.util.Locale

class PhoneNumberRegistrationFragment : Fragment(), OnCountryCodeSelectedListener {
    private val compositeDisposable = CompositeDisposable()
    private val signUpManager by inject<ISignInSignUpManager>()

    lateinit private var edtPhoneNumber: EditText
    lateinit private var rlCountryCodes: RelativeLayout
    lateinit private var tvCountryCodes: TextView

    /**
     * The cast has no null fallback, so the fragment must be built through create(); missing
     * arguments make the first read throw.
     */
    private val stepKey: StepKey by lazy {
        arguments?.getSerializable(STEP_KEY) as StepKey
    }

    private val api by inject<IQuanolioApi>()

    /**
     * Lazy, so requireContext is only called on the first show or dismiss, after the fragment is
     * attached.
     */
    private val pdContactingServer: ISupportProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }

    private val userCreationHelper by inject<UserCreationHelper>()

    companion object {
        private const val STEP_KEY = "step_key"
        fun create(stepKey: StepKey): PhoneNumberRegistrationFragment {
            return PhoneNumberRegistrationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(STEP_KEY, stepKey)
                }
            }
        }
    }

    private fun createVerifyRequestInput(): VerifyRequestInput {
        // A blank fbToken means email/password sign-up. Otherwise only the token and phone are
        // sent. The phone is kept for sending the code again from the activation step.
        signUpManager.phoneNumber = getPhone()
        return if (signUpManager.fbToken.isBlank()) {
            VerifyRequestInput(signUpManager.email, signUpManager.password, getPhone())
        } else {
            VerifyRequestInput(fbToken = signUpManager.fbToken, phone = getPhone())
        }
    }

    private fun setState(phoneNumberRegistrationState: PhoneNumberRegistrationState) {
        when (phoneNumberRegistrationState) {
            PhoneNumberRegistrationState.LoadingState -> showLoading()
            is PhoneNumberRegistrationState.SuccessState -> {
                hideLoading()
                // Stored before StepCompletedEvent is emitted, so anything reacting to that event
                // can already read the sent-to value.
                signUpManager.lastDigitsOfThePhoneNumber = phoneNumberRegistrationState.verifyRequestResponse.sentTo
                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
            }

            is PhoneNumberRegistrationState.ErrorState -> {
                hideLoading()
                // An HttpException gets the SMS-specific alert built from the error; any other
                // failure, such as a network error, gets the generic connection message.
                if (phoneNumberRegistrationState.err is HttpException) {
                    AlertDialogFacade.showSmsSendingErrorAlert(
                        requireActivity(),
                        phoneNumberRegistrationState.err
                    )
                } else {
                    AlertDialogFacade.showAlert(
                        requireContext(),
                        getString(R.string.error_sending_sms),
                        getString(R.string.error_sms_connection)
                    )
                }
            }
        }
    }

    private fun showDialog() {
        // Passes this fragment as the listener, so the chosen prefix comes back through
        // onCountryCodeSelected.
        val countryCodesDialogFragment = CountryCodesDialogFragment.newInstance(this)
        countryCodesDialogFragment.setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.CustomDialog
        )
        countryCodesDialogFragment.show(childFragmentManager, null)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_phone_number_registration, container, false)
        rlCountryCodes = view.findViewById(R.id.rl_country_codes)
        tvCountryCodes = view.findViewById(R.id.tv_country_codes)
        edtPhoneNumber = view.findViewById(R.id.et_phone_number)
        return view
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps the container usable, since onViewCreated adds a new
        // subscription when the view is recreated; pending results are dropped instead of touching
        // destroyed views.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        edtPhoneNumber.requestFocusFromTouch()
        // Events for other step keys are ignored, and the request is built when the event arrives,
        // reading the fields' current text. Errors become ErrorState inside flatMap, so a failed
        // call does not end the outer stream and the user can submit again; each call emits
        // LoadingState first and runs on the io scheduler.
        compositeDisposable.add(signUpManager.onNextEvent()
            .filter { stepCompletedEvent -> stepCompletedEvent.stepKey == stepKey }
            .map { createVerifyRequestInput() }
            .flatMap { verifyRequest ->
                api.verifyPostSingle(verifyRequest)
                    .toObservable()
                    .map<PhoneNumberRegistrationState> { verifyRequestResponse ->
                        PhoneNumberRegistrationState.SuccessState(
                            verifyRequestResponse
                        )
                    }
                    .startWith(PhoneNumberRegistrationState.LoadingState)
                    .onErrorReturn { PhoneNumberRegistrationState.ErrorState(it) }
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setState(it)
            }, {
                // Reached only if an error escapes the inner handling, for example from
                // createVerifyRequestInput; the subscription then ends.
                Timber.e(it)
            }))

        // Preselect the dialing prefix of the SIM card's country
        val telephonyManager =
            activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // simCountryIso gives a two-letter region code, upper-cased for the phone-number library.
        val countryCodeValue = telephonyManager.simCountryIso.uppercase(Locale.getDefault())
        val countryCodeHelper = PhoneNumberUtil.createInstance(activity?.applicationContext)
        val countryCode = countryCodeHelper.getCountryCodeForRegion(countryCodeValue)
        // Zero means the region is unknown, for example when there is no SIM, and the layout's
        // default prefix stays. For "it" the lookup gives 39 and the label becomes "+39".
        if (countryCode != 0) {
            tvCountryCodes.text = "+$countryCode"
        }

        rlCountryCodes.setOnClickListener {
            showDialog()
        }

        // Keyboard Done acts like the host activity's next action; nothing happens if the host is
        // not a SignInSignUpActivity.
        edtPhoneNumber.onDone {
            (activity as? SignInSignUpActivity)?.pressNext()
        }

        // Runs after the SIM preselection, so in debug builds this fixed prefix and the helper's
        // number win.
        isDebug {
            tvCountryCodes.text = "+32"
            edtPhoneNumber.setText(userCreationHelper.getPhoneNumber())
        }
    }


    private fun getPhone(): String {
        // Plain concatenation without validation: "+39" and "3331234567" give "+393331234567", so
        // the prefix text must already hold the "+".
        return "${tvCountryCodes.text}${edtPhoneNumber.text}"
    }

    private fun hideLoading() {
        pdContactingServer.dismiss()
    }

    private fun showLoading() {
        pdContactingServer.show()
    }

    override fun onCountryCodeSelected(countryPrefix: String) {
        // The prefix is stored as the label text, which getPhone reads at the next submit.
        tvCountryCodes.text = countryPrefix
    }
}
