/*
 * Routes the home tab's first-login action to AuthFacade with the attached context, and does
 * nothing while no context is attached.
 */
package it.quanolio.shopping.ui.home.holder

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.auth.AuthFacade

class HomeRouting : BaseRxRouting<Activity>(), HomeContract.Routing {

    override fun attemptFirstLoginAction() {
        relatedContext?.let { AuthFacade.attemptFirstLoginAction(it) }
    }
}
