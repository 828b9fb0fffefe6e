/*
 * Fragment for the rewards tab's sign-in and sign-up screen, offering only the login options the
 * configured auth strategy reports. onCreateView inflates the layout and applies the background
 * and text colours from the sign-in screen config. onViewCreated then fills in the texts, hides
 * the Facebook button, records the rewards tab, and reveals and wires one button per supported
 * auth method. Sign-up, Active Directory and Facebook clicks first show the shared terms dialog
 * and continue only from its callback. The email button instead opens a bottom sheet that offers
 * sign in or sign up.
 */
package it.quanolio.shopping.ui.rewards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.FacebookSdk
import com.google.android.material.bottomsheet.BottomSheetDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.auth.AuthMethod
import it.quanolio.shopping.ui.TrackingFragment
import it.quanolio.shopping.ui.appIntro.RegistrationCommon
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialogDelegate
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogDelegate
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.UIUtils

class RewardsSignInUpFragment : TrackingFragment() {
    /**
     * Lazy, so requireContext() is not called during construction, before the fragment is
     * attached; the first read of termsDialog creates the delegate, and later reads reuse it.
     */
    private val termsDialogDelegate = lazy { TermsDialogDelegate(requireContext()) }

    internal val termsDialog: ITermsDialogDelegate get() = termsDialogDelegate.value

    override val screen: AnalyticsEvent.ScreenEnum get() {
        return AnalyticsEvent.ScreenEnum.SIGN_IN_LOYALTY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super.onViewCreated; requireView() inside showLoginView already works here
        // because onCreateView has returned the root.
        showLoginView(view)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        (activity as CenteredTopBarOwner).configTopbar(
            StatusbarConfig.Builder()
                .setStatusIconsColor(AppStrategiesFactory.getInstance().signInScreenConfig.statusBarIconColor)
                .build(),
            ToolbarConfig.Builder().hideToolbar().build(),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screenConfig = AppStrategiesFactory.getInstance().signInScreenConfig
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root: View = inflater.inflate(R.layout.signin_signup_layout, container, false)
        root.findViewById<ConstraintLayout>(R.id.rl_profile_overlay_container).also {
            UIUtils.addAspectRatioKeepingBackgroundToConstraintLayout(it, screenConfig.background)
        }
        root.findViewById<TextView>(R.id.tv_profile_overlay_title).setTextColor(screenConfig.plainTextColor)
        root.findViewById<TextView>(R.id.tv_registration_subtitle).setTextColor(screenConfig.plainTextColor)
        return root
    }

    private fun showLoginView(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.rl_profile_overlay_container).visibility = View.VISIBLE

        // Both texts fill the format placeholder with the uncounted plural form of points.
        view.findViewById<TextView>(R.id.tv_profile_overlay_title).text = String.format(requireActivity().getString(R.string.login_title), Plural.points(PluralType.NonCounted()))

        view.findViewById<TextView>(R.id.tv_registration_subtitle).text = String.format(requireActivity().getString(R.string.welcome_text), Plural.points(PluralType.NonCounted()))

        RegistrationCommon.styleButtons(*arrayOf<QuanolioButton?>(requireView().findViewById(R.id.btn_continue_with_email), requireView().findViewById(R.id.btn_sign_in), requireView().findViewById(R.id.btn_sign_up)))

        // Hidden by default; showFacebookLoginView makes it visible again only when the strategy
        // lists FACEBOOK.
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).visibility = View.GONE

        // Stores the rewards tab id as the tab that was selected before sign-in or sign-up.
        SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards)

        // Each check below is independent. EMAIL and ACTIVE_DIRECTORY both use
        // btn_continue_with_email, so when both are listed, the Active Directory click listener,
        // set later, replaces the bottom-sheet listener.
        val methods = AppStrategiesFactory.getInstance().authStrategy.methods()

        if (methods.contains(AuthMethod.EMAIL)) {
            showEmailLoginView()
        }

        if (methods.contains(AuthMethod.FACEBOOK)) {
            showFacebookLoginView()
        }

        if (methods.contains(AuthMethod.ACTIVE_DIRECTORY)) {
            showAdLoginView()
        }

        if (methods.contains(AuthMethod.EMAIL_SIGN_IN)) {
            showSignInView(view)
        }

        if (methods.contains(AuthMethod.EMAIL_SIGN_UP)) {
            showSignUpView(view)
        }
    }

    private fun showSignUpView(view: View) {
        view.findViewById<QuanolioButton>(R.id.btn_sign_up).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener { _ ->
                termsDialog.show {
                    // Reached only from the terms dialog callback. Null is passed because no
                    // bottom sheet is open on this path.
                    RegistrationCommon.goToSignUp(requireActivity(), null)
                }
            }
        }
    }

    private fun showSignInView(view: View) {
        requireView().findViewById<QuanolioButton>(R.id.btn_sign_in).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                RegistrationCommon.goToSignIn(requireActivity(), null)
            }
        }
    }

    private fun showAdLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                termsDialog.show {
                    // The activity class comes from the auth strategy. The terms dialog is then
                    // dismissed here, inside its own callback.
                    requireActivity().startActivity(Intent(context, AppStrategiesFactory.getInstance().authStrategy.getAdLoginClass()))
                    termsDialog.dismiss()
                }
            }
        }
    }

    private fun showFacebookLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).also {
            it.visibility = View.VISIBLE
            it.setIcon(R.drawable.arrow_right_icon_opacity_30)
            it.setOnClickListener {
                termsDialog.show {
                    requireActivity().startActivity(Intent(FacebookSdk.getApplicationContext(), FacebookLoginActivity::class.java))
                    // Finishing the host activity removes this screen from the back stack once the
                    // Facebook login starts.
                    requireActivity().finish()
                }
            }
        }
    }

    private fun showEmailLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener { bottomSheetClickListeners() }
        }
    }

    private fun bottomSheetClickListeners() {
        // A new bottom sheet is built and shown on every click of the email button.
        val bottomSheetDialog = BottomSheetDialog(requireActivity())
        val bottomSheetView = requireActivity().layoutInflater
            .inflate(R.layout.bottom_sheet_signin_signup, null)
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.show()

        bottomSheetView.findViewById<TextView>(R.id.tv_sign_in).setOnClickListener {
            // Unlike the direct buttons, which pass null, these calls receive the open sheet;
            // sign-up still requires the terms dialog first.
            RegistrationCommon.goToSignIn(requireActivity(), bottomSheetDialog)
        }
        bottomSheetView.findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
            termsDialog.show {
                RegistrationCommon.goToSignUp(requireActivity(), bottomSheetDialog)
            }
        }
    }
}
