package it.quanolio.shopping.ui.signup.holder

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.util.onboarding.OnboardingRouting

class SignInSignUpActivityRouting : BaseRxRouting<Activity>(), SignInSignUpActivityContract.Routing {

    /** Back leaves the flow for the welcome screen, which was finished on the way in. */
    override fun handleBackNavigation() {
        relatedContext?.let {
            it.startActivity(Intent(it, RegistrationActivity::class.java))
            it.finish()
        }
    }

    override fun proceedToActivity(hasUnsetDemographics: Boolean) {
        OnboardingRouting.proceedToActivity(relatedContext, hasUnsetDemographics)
    }
}
