package it.quanolio.shopping.signup

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** What the sign-in and sign-up tests do on the app's screens. */
internal object SignUpFlow {

    fun welcome(): RegistrationActivity = AppRun.launch(AppRun.startApp())

    fun acceptTerms() = (ShadowDialog.getLatestDialog() as Dialog)
        .findViewById<LinearLayout>(R.id.button_container).getChildAt(0).performClick()

    /** Welcome -> "continue with email" -> sign in / sign up in the sheet (sign-up after the terms). */
    fun <A : Activity> openEmail(signUp: Boolean): A {
        val welcome = welcome()
        welcome.findViewById<View>(R.id.btn_continue_with_email).performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(if (signUp) R.id.tv_sign_up else R.id.tv_sign_in).performClick()
        if (signUp) acceptTerms()
        return AppRun.launch(shadowOf(welcome).nextStartedActivity)
    }

    fun Activity.type(id: Int, text: String) = AppRun.waitFor { findViewById<EditText?>(id)?.takeIf { it.isShown } }.setText(text)

    /** The holder's next button, then the app's background work. */
    fun Activity.next() {
        findViewById<View>(R.id.sign_in_sign_up_next).performClick()
        repeat(3) { AppRun.waitFor { } }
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
