package it.quanolio.shopping.signup

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** What the sign-in and sign-up tests do on the app's screens. */
internal object SignUpFlow {

    fun welcome(start: Intent = AppRun.startApp()): RegistrationActivity = AppRun.launch(start)

    fun acceptTerms() = (ShadowDialog.getLatestDialog() as Dialog)
        .findViewById<LinearLayout>(R.id.button_container).getChildAt(0).performClick()

    /** Welcome -> "continue with email" -> sign in / sign up in the sheet (sign-up after the terms). */
    fun <A : Activity> openEmail(signUp: Boolean, start: Intent = AppRun.startApp()): A {
        val welcome = welcome(start)
        welcome.findViewById<View>(R.id.btn_continue_with_email).performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(if (signUp) R.id.tv_sign_up else R.id.tv_sign_in).performClick()
        if (signUp) acceptTerms()
        return AppRun.launch(shadowOf(welcome).nextStartedActivity)
    }

    /** Types into the shown field of that id (pagers keep the pages beside the current one). */
    fun Activity.type(id: Int, text: String) = AppRun.waitFor { shown(window.decorView, id) }.setText(text)

    private fun shown(view: View, id: Int): EditText? = when {
        view.id == id && view is EditText && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shown(view.getChildAt(it), id) }
        else -> null
    }

    /** The holder's next button; waits for the next page, an alert or the next screen. */
    fun Activity.next() {
        val pager = findViewById<ViewPager>(R.id.sign_in_sign_up_pager)
        val page = pager.currentItem
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        findViewById<View>(R.id.sign_in_sign_up_next).performClick()
        AppRun.waitFor {
            (pager.currentItem != page || ShadowAlertDialog.getLatestAlertDialog() !== alert ||
                shadowOf(this).peekNextStartedActivity() != null).takeIf { it }
        }
    }

    /** The phone step, then the SMS code the stand-in sent: logged in, the questionnaire opens. */
    fun Activity.verifyPhone(number: String) {
        type(R.id.et_phone_number, number)
        next()
        type(R.id.et_code_number, AppRun.waitFor { AppRun.standIn.lastCode() })
        next()
        assertEquals(DemographicsActivity::class.java.name, nextScreen<Activity>(this))
        assertTrue(AuthFacade.isLoggedIn())
    }

    fun alert(): ShadowAlertDialog = shadowOf(AppRun.waitFor { ShadowAlertDialog.getLatestAlertDialog() })

    fun <A : Activity> nextScreen(from: Activity): String =
        AppRun.waitFor { shadowOf(from).nextStartedActivity }.component!!.className

    /** An account made earlier (another install): signed up, phone verified by its SMS code. */
    fun existingAccount(email: String, password: String, phone: String = "+393339876543") {
        val api = AppRun.get<IQuanolioApi>()
        api.createGuest(SignUpCredentials(email, password)).blockingGet()
        api.verifyPostSingle(VerifyRequestInput(email, password, phone)).blockingGet()
        api.loginEmail(EmailLoginBundle(email, password, AppRun.standIn.lastCode())).blockingGet()
    }

    fun otherCode(code: String) = if (code == "0000") "1111" else "0000"
}
