/*
 * Shared helpers for registration screens: both navigation methods open SignInSignUpActivity with
 * a config_key extra of signIn or signUp, dismiss an optional bottom sheet and finish the calling
 * activity, while styleButtons gives buttons the email button colours from the sign-in screen
 * config.
 */
package it.quanolio.shopping.ui.appIntro

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.util.widgets.QuanolioButton

object RegistrationCommon {
    @JvmStatic
    fun goToSignIn(activity: Activity, dialog: BottomSheetDialog?) {
        val intent = Intent(activity, SignInSignUpActivity::class.java)
        // The config_key value is the only difference from goToSignUp.
        intent.putExtra("config_key", "signIn")
        activity.startActivity(intent)
        // A null dialog is skipped; the caller is finished after the new activity is launched, so
        // going back does not return to it.
        dialog?.dismiss()
        activity.finish()
    }

    @JvmStatic
    fun goToSignUp(activity: Activity, dialog: BottomSheetDialog?) {
        val intent = Intent(activity, SignInSignUpActivity::class.java)
        intent.putExtra("config_key", "signUp")
        activity.startActivity(intent)
        dialog?.dismiss()
        activity.finish()
    }

    @JvmStatic
    fun styleButtons(vararg buttons: QuanolioButton?) {
        // Read once and shared by every button in the call.
        val signInPageConfig = AppStrategiesFactory.instance.signInScreenConfig
        for (button in buttons) {
            // Null entries are skipped, so callers may pass views that were not found.
            if (button == null) {
                continue
            }

            button.setIcon(R.drawable.arrow_right_icon_opacity_30)
            button.setActiveBackground(signInPageConfig.emailButtonConfig.background)
            button.setTextActiveColor(signInPageConfig.emailButtonConfig.textColor)

            // Buttons are styled but stay hidden
            button.visibility = View.GONE
        }
    }
}
