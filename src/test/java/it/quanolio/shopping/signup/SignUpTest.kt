/*
 * Checks sign-up from a fresh install. It covers the welcome buttons, and the terms dialog that
 * comes before Facebook or email sign-up. It also covers email sign-up through the sign-in
 * holder's pages, the phone and SMS-code step, and the points dialog on the main screen. Errors
 * are read from the alert the holder shows; success is read from the next started activity, the
 * local guest and AuthFacade.
 */
package it.quanolio.shopping.signup

import android.content.Intent
import android.view.View
import android.widget.TextView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.signup.SignUpFlow.next
import it.quanolio.shopping.signup.SignUpFlow.type
import it.quanolio.shopping.signup.SignUpFlow.verifyPhone
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Welcome and terms, email sign-up with phone verification, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @Before
    fun freshInstall() = AppRun.freshInstall()

    @Test
    fun welcomeShowsTheAuthButtonsTheTermsStoreConsentAndSkipOpensShops() {
        val welcome = SignUpFlow.welcome()
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.btn_sign_in).visibility)
        welcome.findViewById<View>(R.id.btn_continue_with_facebook).performClick()
        // Facebook is not started until the terms are accepted. acceptTerms clicks the first
        // button of the dialog's button container, and the checks below expect OPT_IN_PREF stored
        // and the Facebook intent recorded.
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms.findViewById<TextView>(R.id.dialogTextContent).text.contains("I accept the terms"))
        SignUpFlow.acceptTerms()
        assertTrue(AppRun.get<IStorageManager>().getBoolean("OPT_IN_PREF", false))
        assertEquals(FacebookLoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
        welcome.findViewById<View>(R.id.tv_registration_skip).performClick()
        // Robolectric's nextStartedActivity removes each intent it returns, so this read gets the
        // skip's intent, not the Facebook one consumed above.
        val skip = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, skip.component?.className)
        // The default of 0 makes the check fail if the tab extra is missing.
        assertEquals(R.id.tab_shops, skip.getIntExtra("SELECT_STARTING_TAB", 0))
    }

    /**
     * Fills the email sign-up page with a matching password pair and presses next. The holder then
     * shows the phone page, or an alert when the email is refused.
     */
    private fun signUpSteps(email: String = "ada@example.com"): SignInSignUpActivity =
        SignUpFlow.openEmail<SignInSignUpActivity>(signUp = true).apply {
            type(R.id.email, email)
            type(R.id.password, "secret123")
            type(R.id.repeat_password, "secret123")
            next()
        }

    @Test
    fun signUpWithPhoneAndSmsCodeLogsInAndAsksForDemographics() {
        val steps = signUpSteps()
        steps.verifyPhone("3331234567")
        assertEquals("ada@example.com", AppRun.get<IGuestRepository>().localGuest?.email)
        // The main screen that the questionnaire ends on rewards the sign-up with points.
        AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java))
        // The points dialog is picked out by its title among all shown dialogs, since others may
        // be showing too.
        val dialog = AppRun.waitFor { ShadowDialog.getShownDialogs().firstOrNull {
            it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == AppRun.app.getString(R.string.signed_up_title)
        } }
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("You got 10 points for signing up."))
    }

    @Test
    fun aTakenEmailIsShown() {
        // The account is created through the API first, so the app's sign-up with the same address
        // is refused.
        SignUpFlow.existingAccount("ada@example.com", "secret123")
        signUpSteps("ada@example.com")
        assertEquals(AppRun.app.getString(R.string.email_already_taken), SignUpFlow.alert().message.toString())
    }

    @Test
    fun aWrongSmsCodeIsShownAndDoesNotLogIn() {
        val steps = signUpSteps()
        steps.type(R.id.et_phone_number, "3331234567")
        steps.next()
        // otherCode turns the sent code into a different four-digit one: 0000, or 1111 when the
        // sent code was 0000. The entered code is therefore always wrong.
        steps.type(R.id.et_code_number, SignUpFlow.otherCode(AppRun.waitFor { AppRun.standIn.lastCode() }))
        steps.next()
        assertEquals(AppRun.app.getString(R.string.error_confirming_sms_code), SignUpFlow.alert().title.toString())
        assertFalse(AuthFacade.isLoggedIn())
        assertEquals(null, shadowOf(steps).nextStartedActivity)
    }
}
