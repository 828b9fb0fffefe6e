/*
 * Builds the welcome screen that offers the login options. onCreate reads a SignInScreenConfig
 * from the app-wide strategies factory and uses it to color the top bar, background, title,
 * subtitle and skip label. It then reveals one button for each AuthMethod that the auth strategy
 * lists. The Facebook, Active Directory and sign-up paths first show the terms dialog and navigate
 * only from its callback. The skip label leaves the flow for category following or for the main
 * screen, and finishes this activity. Analytics view tracking for the welcome screen is opened in
 * onStart and closed in onStop.
 */
package it.quanolio.shopping.ui.appIntro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.auth.AuthMethod;
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig;
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig;
import it.quanolio.shopping.main.MainActivity;
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity;
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig;
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig;
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialogDelegate;
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogDelegate;
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.widgets.QuanolioButton;
import it.quanolio.shopping.util.widgets.UIUtils;

import java.util.List;

import kotlin.Unit;

public class RegistrationActivity extends AppCompatActivity {

    private TextView tvSkip;
    private QuanolioButton btnContinueWithFacebook;
    private QuanolioButton btnContinueWithEmail;
    private QuanolioButton btnSignIn;
    private QuanolioButton btnSignUp;

    /**
     * Assigned only at the very end of onCreate, after the listeners that use it are attached.
     * Those listeners read it only when tapped, so it is set by then.
     */
    private ITermsDialogDelegate termsDialog;

    /**
     * Builds a new dialog on every call, which happens on every tap of the email button. Sign in
     * goes straight to RegistrationCommon, while sign up must first pass the terms dialog. Both
     * hand the dialog to RegistrationCommon together with this activity.
     */
    @NonNull
    private BottomSheetDialog getBottomSheetDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_signin_signup, null);
        bottomSheetDialog.setContentView(bottomSheetView);

        TextView tvSignIn = bottomSheetView.findViewById(R.id.tv_sign_in);
        tvSignIn.setOnClickListener(v -> RegistrationCommon.goToSignIn(this, bottomSheetDialog));

        TextView tvSignUp = bottomSheetView.findViewById(R.id.tv_sign_up);
        // The show callback is a Kotlin function type, so the Java lambda has to return
        // Unit.INSTANCE after starting the sign-up navigation.
        tvSignUp.setOnClickListener(v -> termsDialog.show(() -> {
            RegistrationCommon.goToSignUp(this, bottomSheetDialog);
            return Unit.INSTANCE;
        }));

        return bottomSheetDialog;
    }

    private void setupTextView(TextView textView, String string, @ColorInt int color) {
        textView.setText(string);
        textView.setTextColor(color);
    }

    /**
     * Overrides only the status bar icon color; the toolbar is left with no overrides.
     */
    private void setupTopbar(StatusbarConfig.StatusIconsColor statusIconsColor) {
        TopBarConfig.INSTANCE.configTopBar(
                null,
                this,
                new StatusbarConfig.Builder().setStatusIconsColor(statusIconsColor).build(),
                ToolbarConfig.Companion.getNoOverrides()
        );
    }

    private void showAdLoginView() {
        btnContinueWithEmail.setVisibility(View.VISIBLE);
        btnContinueWithEmail.setOnClickListener(v -> termsDialog.show(() -> {
            // The target login activity class is looked up from the auth strategy when the button
            // is tapped, not when the listener is attached.
            startActivity(new Intent(getApplicationContext(),
                    AppStrategiesFactory.Companion.getInstance().getAuthStrategy().getAdLoginClass())
            );
            return Unit.INSTANCE;
        }));
    }

    /**
     * Shares btnContinueWithEmail with showAdLoginView. If both EMAIL and ACTIVE_DIRECTORY are
     * listed, the Active Directory listener is attached later in onCreate and replaces this one.
     */
    private void showEmailLoginView() {
        btnContinueWithEmail.setVisibility(View.VISIBLE);
        btnContinueWithEmail.setOnClickListener(v -> this.getBottomSheetDialog().show());
    }

    private void showFacebookLoginView() {
        btnContinueWithFacebook.setVisibility(View.VISIBLE);
        // The same drawable is passed for both arguments, so the arrow icon looks the same either
        // way.
        btnContinueWithFacebook.setBackgroundContrastingIcon(
                R.drawable.arrow_right_icon_opacity_30,
                R.drawable.arrow_right_icon_opacity_30
        );
        onClickListenerFacebook();
    }

    private void showSignInView() {
        btnSignIn.setVisibility(View.VISIBLE);
        // Passes null for the dialog because this path opens no bottom sheet.
        btnSignIn.setOnClickListener(v -> RegistrationCommon.goToSignIn(this, null));
    }

    private void showSignUpView() {
        btnSignUp.setVisibility(View.VISIBLE);
        btnSignUp.setOnClickListener(v -> termsDialog.show(() -> {
                    RegistrationCommon.goToSignUp(this, null);
                    return Unit.INSTANCE;
                }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);

        SignInScreenConfig config = AppStrategiesFactory.Companion.getInstance()
                .getSignInScreenConfig();

        setupTopbar(config.getStatusBarIconColor());

        // Set background
        UIUtils.INSTANCE.addAspectRatioKeepingBackgroundToConstraintLayout(
                findViewById(R.id.container_layout),
                config.getBackground()
        );

        // The Facebook button is looked up here but is left out of styleButtons below;
        // showFacebookLoginView gives it its own icon styling.
        btnContinueWithEmail = findViewById(R.id.btn_continue_with_email);
        btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignUp = findViewById(R.id.btn_sign_up);
        btnContinueWithFacebook = findViewById(R.id.btn_continue_with_facebook);

        setupTextView(findViewById(R.id.tv_registration_title), config.getTitle(), config.getPlainTextColor());
        setupTextView(findViewById(R.id.tv_registration_subtitle), config.getSubtitle(), config.getPlainTextColor());

        tvSkip = findViewById(R.id.tv_registration_skip);
        tvSkip.setTextColor(config.getActionTextColor());

        RegistrationCommon.styleButtons(
                btnContinueWithEmail,
                btnSignIn,
                btnSignUp
        );

        skipOnClickListener();

        // Hidden up front, so it appears only when FACEBOOK is among the listed methods.
        btnContinueWithFacebook.setVisibility(View.GONE);

        // The checks run in a fixed order, and each listed method reveals its own button
        // independently. Any combination of buttons can therefore show, and with an empty list
        // only the skip label is wired up.
        List<AuthMethod> methods = AppStrategiesFactory.Companion
                .getInstance()
                .getAuthStrategy()
                .methods();

        if (methods.contains(AuthMethod.EMAIL)) {
            showEmailLoginView();
        }

        if (methods.contains(AuthMethod.FACEBOOK)) {
            showFacebookLoginView();
        }

        if (methods.contains(AuthMethod.ACTIVE_DIRECTORY)) {
            showAdLoginView();
        }

        if (methods.contains(AuthMethod.EMAIL_SIGN_IN)) {
            showSignInView();
        }

        if (methods.contains(AuthMethod.EMAIL_SIGN_UP)) {
            showSignUpView();
        }

        termsDialog = new TermsDialogDelegate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopView in onStop, so the welcome view is tracked only while the activity
        // is visible.
        Events.startView(AnalyticsEvent.ScreenEnum.WELCOME);
    }

    @Override
    public void onStop() {
        super.onStop();
        Events.stopView(AnalyticsEvent.ScreenEnum.WELCOME);
    }

    private void onClickListenerFacebook() {
        btnContinueWithFacebook.setOnClickListener(v -> termsDialog.show(() -> {
            startActivity(new Intent(getApplicationContext(), FacebookLoginActivity.class));
            return Unit.INSTANCE;
        }));
    }

    /**
     * On tap, logs the authentication-skip event and reads the onboarding strategy to choose the
     * next screen. It then starts that screen.
     */
    private void skipOnClickListener() {

        tvSkip.setOnClickListener(v -> {
            Events.simpleEvent(AnalyticsEvent.SkipType.AUTHENTICATION);
            Intent nextActivityIntent;
            if (AppStrategiesFactory.Companion.getInstance().getOnboardingStrategy().getFollowByCategory()) {
                nextActivityIntent = new Intent(getApplicationContext(), FollowCategoriesActivity.class);
            } else {
                nextActivityIntent = new Intent(getApplicationContext(), MainActivity.class);

                // Used only on the main-screen branch; the category screen gets no starting tab.
                int tab = AppStrategiesFactory.Companion.getInstance().getOnboardingStrategy().getTabAfterWelcome();

                nextActivityIntent.putExtra("SELECT_STARTING_TAB", tab);
            }

            startActivity(nextActivityIntent);

            // Finishing removes this activity from the back stack, so pressing back on the next
            // screen does not return to the welcome screen.
            finish();
        });

    }
}
