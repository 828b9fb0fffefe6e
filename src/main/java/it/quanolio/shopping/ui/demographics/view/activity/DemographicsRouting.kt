/*
 * Handles the demographics screen's exits. Logout resolves the auth adapter from Koin at call time
 * and restarts, while proceeding passes the related activity context to the shared onboarding
 * routing.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.util.onboarding.OnboardingRouting

class DemographicsRouting : BaseRxRouting<Activity>(), DemographicsContract.Routing, KoinComponent {

    override fun logOut() {
        get<IAuthFacadeAdapter>().logOutAndRestart()
    }

    override fun proceedToActivity() {
        OnboardingRouting.proceedToActivity(relatedContext)
    }
}
