/*
 * Passive view for email sign-up. It hands trimmed email and password text to its presenter and
 * shows the field errors, loading dialog and alert dialogs the presenter asks for. Instances come
 * from create, which stores a StepKey in the arguments. onViewCreated passes that key to the
 * presenter and makes the repeat-password done action advance the host activity. Inside the
 * isDebug block it pre-fills the form with credentials from the injected helper.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.delegate.ISupportProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone

import org.koin.android.ext.android.inject

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

/**
 * Fragment used to manage email sign up
 */
class EmailSignUpFragment : ViperAiPassiveFragment<EmailSignUpFragmentContract.View>(),
        EmailSignUpFragmentContract.View {

    companion object {
        private const val STEP_KEY: String = "step_key"

        /**
         * The step key travels in the fragment arguments, so it is still there when the system
         * recreates the fragment; stepKey reads it back lazily.
         */
        fun create(stepKey: StepKey): EmailSignUpFragment {
            val fragment = EmailSignUpFragment()
            val bundle = Bundle().apply {
                putSerializable(STEP_KEY, stepKey)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy, because requireContext only works once the fragment is attached.
     */
    private val loadingDialog: ISupportProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }

    /**
     * Requires arguments set by create; without them the cast fails the first time this is read.
     */
    private val stepKey: StepKey by lazy {
        arguments?.getSerializable(STEP_KEY) as StepKey
    }

    private val userCreator: UserCreationHelper by inject()

    /**
     * These getters look the view up on every access, so they only work while the fragment has a
     * view, between onCreateView and onDestroyView.
     */
    private val email get() = requireView().findViewById<EditText>(R.id.email)
    private val password get() = requireView().findViewById<EditText>(R.id.password)
    private val repeat_password get() = requireView().findViewById<EditText>(R.id.repeat_password)

    override fun getEmail(): String
            = email.text.toString().trim()

    override fun getPassword(): String
            = password.text.toString().trim()

    override fun getRepeatPassword(): String
            = repeat_password.text.toString().trim()


    /**
     * The step key is given to the presenter right after the base setup, before any user input can
     * reach it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (presenter as EmailSignUpFragmentPresenter).stepKey = stepKey

        // Pressing done on the last field acts like the activity's next button, but only when the
        // host is a SignInSignUpActivity; in any other host nothing happens.
        repeat_password.onDone {
            activity.run {
                if (this is SignInSignUpActivity) {
                    pressNext()
                }
            }
        }
        // All three fields get the same generated pair, so the repeat field matches the password.
        isDebug {
            val (testEmail, testPassword) =
                    userCreator.getEmailAndPassword()
            email.setText(testEmail)
            password.setText(testPassword)
            repeat_password.setText(testPassword)
        }
    }

    override fun showEmailTakenErrorDialog() {
        AlertDialogFacade.showAlert(
                requireContext(),
                getString(R.string.error),
                getString(R.string.email_already_taken)
        )
    }

    override fun hideLoading() = loadingDialog.dismiss()

    override fun showEmailBlankError() {
        email.error = getString(R.string.field_required)
    }

    override fun showEmailNotValidError() {
        email.error = resources.getString(R.string.invalid_email)
    }

    override fun showLoading() = loadingDialog.show()

    override fun showPasswordBlankError() {
        password.error = getString(R.string.field_required)
    }

    /**
     * The number 8 is only inserted into the message text here; this method performs no length
     * check.
     */
    override fun showPasswordLengthError() {
        password.error = String.format(resources.getString(R.string.min_length),
                8)
    }

    override fun showPasswordsDontMatchError() {
        repeat_password.error = resources.getString(R.string.should_match)
    }

    override fun showRepeatPasswordBlankError() {
        repeat_password.error = getString(R.string.field_required)
    }

    override fun createPresenter(): ViperPresenter<EmailSignUpFragmentContract.View> = EmailSignUpFragmentPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_email_signup

    /**
     * Views are found through the getters above, so nothing needs binding here.
     */
    override fun injectViews(view: View?) {
    }

    /**
     * The throwable is mapped to a string resource, so the user sees readable text rather than the
     * raw exception.
     */
    override fun showGenericErrorDialog(throwable: Throwable) {
        AlertDialogFacade.showAlert(
                requireContext(),
                getString(R.string.error_occurred),
                getString(throwable.getUIErrorMessageRes())
        )
    }

}
