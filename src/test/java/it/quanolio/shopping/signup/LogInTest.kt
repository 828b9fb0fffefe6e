/*
 * Drives log-in from a fresh install under Robolectric. Each test opens the welcome or the sign-in
 * sheet through SignUpFlow, types into the holder's shown fields and presses next. It then checks
 * the activity started next, the alert shown, the guest stored locally or what AuthFacade reports.
 * Robolectric only records a started activity, so a test launches the recorded intent itself to go
 * on.
 */
package it.quanolio.shopping.signup

import android.view.View
import android.webkit.WebView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.signup.SignUpFlow.next
import it.quanolio.shopping.signup.SignUpFlow.type
import it.quanolio.shopping.signup.SignUpFlow.verifyPhone
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.ui.signup.WebViewForgotPassword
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
import java.net.URL

/** Email log-in and forgot password, Facebook log-in, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class LogInTest {

    @Before
    fun freshInstall() = AppRun.freshInstall()

    /**
     * Takes the start intent first. It then creates bob's account through the API and verifies its
     * phone, so the sign-in page finds an existing account when it is submitted with the given
     * password.
     */
    private fun logIn(password: String): SignInSignUpActivity {
        val start = AppRun.startApp()
        SignUpFlow.existingAccount("bob@example.com", "secret123")
        return SignUpFlow.openEmail<SignInSignUpActivity>(signUp = false, start).apply {
            type(R.id.email_login_email, "bob@example.com")
            type(R.id.email_login_password, password)
            next()
        }
    }

    @Test
    fun emailLogInWithTheSmsCodeSentToTheNumberOnFile() {
        val steps = logIn("secret123")
        // The code is the last one sent to the number that existingAccount put on file. No number
        // is typed here, so the log-in itself must send the code to that number.
        steps.type(R.id.et_code_number, AppRun.standIn.lastCode("+393339876543"))
        steps.next()
        assertEquals(DemographicsActivity::class.java.name, SignUpFlow.nextScreen<SignInSignUpActivity>(steps))
        assertEquals("bob@example.com", AppRun.get<IGuestRepository>().localGuest?.email)
    }

    @Test
    fun aWrongPasswordIsShown() {
        // logIn returns here once the alert appears, because next() stops waiting on a new alert
        // as well as on a new page or a started screen.
        logIn("wrong-password")
        assertEquals(AppRun.app.getString(R.string.invalid_credentials), SignUpFlow.alert().message.toString())
        assertFalse(AuthFacade.isLoggedIn())
    }

    @Test
    fun forgotPasswordOpensTheBackendsPasswordPage() {
        // Opens the sign-in sheet without creating an account first, since the forgot-password
        // button is pressed before any credentials are used.
        val steps = SignUpFlow.openEmail<SignInSignUpActivity>(signUp = false)
        steps.findViewById<View>(R.id.email_forgot_password_button).performClick()
        // Launching the recorded intent is what builds the web view whose last loaded URL is read
        // below.
        val page = AppRun.launch<WebViewForgotPassword>(shadowOf(steps).nextStartedActivity)
        val url = shadowOf(page.findViewById<WebView>(R.id.wvForgotPassword)).lastLoadedUrl
        assertTrue(url.endsWith("/password"))
        // The page it loads, from the stand-in this test runs (the resource's base URL names another port).
        assertTrue("help@centro.example" in URL(URL(AppRun.standIn.url()), URL(url).path).readText())
    }

    @Test
    fun facebookLogInWithoutAPhoneAsksForTheNumberAndTheSmsCode() {
        val welcome = SignUpFlow.welcome()
        welcome.findViewById<View>(R.id.btn_continue_with_facebook).performClick()
        SignUpFlow.acceptTerms()
        val facebook = AppRun.launch<FacebookLoginActivity>(shadowOf(welcome).nextStartedActivity)
        val holder = AppRun.waitFor { shadowOf(facebook).nextStartedActivity }
        // The default given here is true, so the check fails both when the extra is missing and
        // when it says a number exists.
        assertFalse(holder.getBooleanExtra("has_number", true))
        val steps = AppRun.launch<SignInSignUpActivity>(holder)
        steps.verifyPhone("3335550000")
    }
}
