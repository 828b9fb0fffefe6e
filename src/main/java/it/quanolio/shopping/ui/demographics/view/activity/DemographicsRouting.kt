package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.a_2

import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.util.onboarding.OnboardingRouting

class DemographicsRouting : a_2<Activity>(), DemographicsContract.Routing, da.a_2 {

    override fun logOut() {
        // The auth adapter is looked up from Koin on each call rather than held by the routing.
        getKoin().d().i().g<IAuthFacadeAdapter>(IAuthFacadeAdapter::class, null, null).logOutAndRestart()
    }

    override fun proceedToActivity() {
        OnboardingRouting.proceedToActivity(relatedContext)
    }
}
