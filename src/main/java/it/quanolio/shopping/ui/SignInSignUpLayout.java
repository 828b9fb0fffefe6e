/*
 * Builds and drives the sign-in and sign-up overlay inside a host activity's view tree.
 * showLoginView reveals the overlay container and themes the top bar, background and texts from
 * the sign-in screen config. It then records the current tab and shows and wires one button per
 * auth method the auth strategy returns. Sign-up and Facebook or Active Directory login first pass
 * through the shared terms consent dialog, while plain sign-in skips it.
 */
package it.quanolio.shopping.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.auth.AuthMethod;
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig;
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig;
import it.quanolio.shopping.ui.appIntro.RegistrationCommon;
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner;
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig;
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig;
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialogDelegate;
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogDelegate;
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.widgets.QuanolioButton;
import it.quanolio.shopping.util.widgets.UIUtils;

import java.util.List;

import kotlin.Unit;

public class SignInSignUpLayout {

    /**
     * Chooses which tab id is stored before sign-in: conversations when true, rewards otherwise.
     */
    private final boolean isConversationFragment;
    private final AppCompatActivity activity;
    /**
     * One consent dialog delegate per layout, shared by every button that needs consent.
     */
    private final ITermsDialogDelegate consentDialogDelegate;

    public SignInSignUpLayout(AppCompatActivity activity, boolean isConversationFragment) {
        this.activity = activity;
        this.isConversationFragment = isConversationFragment;
        this.consentDialogDelegate = new TermsDialogDelegate(activity);
    }

    /**
     * Shows the sign-in/sign-up overlay with the buttons of the configured auth methods
     *
     * @param rootView the root view
     */
    public void showLoginView(View rootView) {
        ConstraintLayout rlView = rootView.findViewById(it.quanolio.sillebroen.R.id.rl_profile_overlay_container);
        rlView.setVisibility(View.VISIBLE);

        // The host activity must implement CenteredTopBarOwner, or the cast below throws
        // ClassCastException. The status icon color comes from the config, and the toolbar is
        // hidden.
        SignInScreenConfig signInScreenConfig = AppStrategiesFactory.Companion.getInstance().getSignInScreenConfig();
        ((CenteredTopBarOwner) activity).configTopbar(
                new StatusbarConfig.Builder().setStatusIconsColor(signInScreenConfig.getStatusBarIconColor()).build(),
                new ToolbarConfig.Builder().hideToolbar().build());

        UIUtils.INSTANCE.addAspectRatioKeepingBackgroundToConstraintLayout(rlView, signInScreenConfig.getBackground());


        TextView title = rootView.findViewById(R.id.tv_profile_overlay_title);
        title.setTextColor(signInScreenConfig.getPlainTextColor());
        title.setText(activity.getString(R.string.reservations_sign_up_title));

        TextView subtitle = rootView.findViewById(R.id.tv_registration_subtitle);
        subtitle.setTextColor(signInScreenConfig.getPlainTextColor());
        subtitle.setText(activity.getString(R.string.reservations_sign_up_msg));

        RegistrationCommon.styleButtons(
                rootView.findViewById(it.quanolio.sillebroen.R.id.btn_continue_with_email),
                rootView.findViewById(it.quanolio.sillebroen.R.id.btn_sign_in),
                rootView.findViewById(it.quanolio.sillebroen.R.id.btn_sign_up)
        );

        // The Facebook button is hidden first and shown again only if the auth strategy lists
        // FACEBOOK, so each call resets it.
        rootView.findViewById(it.quanolio.sillebroen.R.id.btn_continue_with_facebook).setVisibility(View.GONE);

        // KEEP TRACK OF THE TAB ID BEFORE STARTING THE LOGIN PROCESS
        if (isConversationFragment) {
            // Each call overwrites the stored value; for example, a conversation fragment stores
            // R.id.tab_conversations.
            SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_conversations);
        } else {
            SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards);
        }


        // The order of these checks matters because EMAIL and ACTIVE_DIRECTORY both set up the
        // same email button. With both present, the later Active Directory click listener replaces
        // the bottom sheet one, while the email background and text colors remain.
        List<AuthMethod> methods = AppStrategiesFactory.Companion.getInstance().getAuthStrategy().methods();
        if (methods.contains(AuthMethod.EMAIL)) {
            showEmailLoginView(rootView, signInScreenConfig.getEmailButtonConfig());
        }
        if (methods.contains(AuthMethod.FACEBOOK)) {
            showFacebookLoginView(rootView);
        }
        if (methods.contains(AuthMethod.ACTIVE_DIRECTORY)) {
            showAdLoginView(rootView);
        }
        if (methods.contains(AuthMethod.EMAIL_SIGN_IN)) {
            showSignInView(rootView);
        }
        if (methods.contains(AuthMethod.EMAIL_SIGN_UP)) {
            showSignUpView(rootView);
        }

    }

    /**
     * Only hides the container; the top bar set in showLoginView and the stored tab are left
     * unchanged.
     */
    public void hideLoginView(View rootView) {
        ViewGroup rlView = rootView.findViewById(it.quanolio.sillebroen.R.id.rl_profile_overlay_container);
        rlView.setVisibility(View.GONE);
    }

    /////////////////////
    //// Private auxiliar methods
    ///////////////////////////////////

    private void showEmailLoginView(View rootView, QuanolioButtonConfig emailButtonConfig) {
        QuanolioButton btn = rootView.findViewById(it.quanolio.sillebroen.R.id.btn_continue_with_email);
        btn.setVisibility(View.VISIBLE);
        btn.setIcon(R.drawable.arrow_right_icon_opacity_30);
        btn.setActiveBackground(emailButtonConfig.getBackground());
        btn.setTextActiveColor((emailButtonConfig.getTextColor()));

        // A new bottom sheet is built on every click.
        btn.setOnClickListener(v -> bottomSheetClickListeners());
    }

    private void showFacebookLoginView(View rootView) {
        QuanolioButton btn = rootView.findViewById(it.quanolio.sillebroen.R.id.btn_continue_with_facebook);
        btn.setVisibility(View.VISIBLE);
        btn.setIcon(R.drawable.arrow_right_icon_opacity_30);

        // After consent, the Facebook login activity is started and this activity finishes right
        // after. The Kotlin lambda must return Unit.INSTANCE.
        btn.setOnClickListener(v ->
            consentDialogDelegate.show(() -> {
                Intent intent = new Intent(
                        FacebookSdk.getApplicationContext(),
                        FacebookLoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return Unit.INSTANCE;
        }));
    }


    private void showAdLoginView(View rootView) {
        QuanolioButton btn = rootView.findViewById(it.quanolio.sillebroen.R.id.btn_continue_with_email);
        btn.setVisibility(View.VISIBLE);
        btn.setIcon(R.drawable.arrow_right_icon_opacity_30);

        // Unlike the Facebook flow, the host activity is not finished. The login class is read
        // from the auth strategy at click time, and the consent dialog is dismissed after the
        // activity starts.
        btn.setOnClickListener(v -> consentDialogDelegate.show(() -> {
            Class<?> loginActivityClass = AppStrategiesFactory.Companion.getInstance().getAuthStrategy().getAdLoginClass();
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), loginActivityClass);
            activity.startActivity(intent);
            consentDialogDelegate.dismiss();
            return Unit.INSTANCE;
        }));
    }

    private void showSignInView(View rootView) {
        QuanolioButton btn = rootView.findViewById(it.quanolio.sillebroen.R.id.btn_sign_in);
        btn.setVisibility(View.VISIBLE);
        // Sign-in goes straight through without the consent dialog; there is no bottom sheet here,
        // so null is passed.
        btn.setOnClickListener(v -> RegistrationCommon.goToSignIn(activity, null));
    }

    private void showSignUpView(View rootView) {
        QuanolioButton btn = rootView.findViewById(it.quanolio.sillebroen.R.id.btn_sign_up);
        btn.setVisibility(View.VISIBLE);
        // Sign-up opens the consent dialog first and continues only through its callback.
        btn.setOnClickListener(v -> consentDialogDelegate.show(() -> {
            RegistrationCommon.goToSignUp(activity, null);
            return Unit.INSTANCE;
        }));
    }

    private void bottomSheetClickListeners() {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);
        // Inflated with a null parent, so the root layout parameters from the sheet layout are not
        // applied against a container.
        View view = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_signin_signup, null);

        sheetDialog.setContentView(view);
        sheetDialog.show();

        // Sign-in from the sheet skips consent, like the standalone sign-in button, while sign-up
        // below asks for it; both receive the sheet dialog.
        view.findViewById(R.id.tv_sign_in).setOnClickListener(v -> {
            RegistrationCommon.goToSignIn(activity, sheetDialog);
        });

        view.findViewById(R.id.tv_sign_up).setOnClickListener(v -> consentDialogDelegate.show(() -> {
            RegistrationCommon.goToSignUp(activity, sheetDialog);
            return Unit.INSTANCE;
        }));
    }
}
