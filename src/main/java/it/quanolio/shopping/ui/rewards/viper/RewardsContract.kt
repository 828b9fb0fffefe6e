/*
 * Declares the VIPER contract for the rewards flow: a view that can show the rewards screen, the
 * login screen or a location-permission dialog, an interactor answering the permission and login
 * checks, and an Activity-bound routing. The Module companion hands out the interactor and
 * routing, falling back to default implementations.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import it.quanolio.shopping.ui.base.BaseModule

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 *  VIPER contract
 */
interface RewardsContract {
    interface View : ViperView {
        override fun getArgs(): Bundle

        fun showRewardsScreen()
        fun showLoginScreen()
        fun showLocationPermissionDialog()
    }

    interface Interactor : ViperRxInteractor {
        fun hasLocationPermission(): Boolean
        fun isUserLoggedIn(): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun getRelatedContext(): Context?
        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * When BaseModule's interactor is null, each call builds a new RewardsInteractor
             * rather than reusing one; routing() behaves the same way.
             */
            override fun interactor(): Interactor = interactor ?: RewardsInteractor()
            override fun routing(): Routing = routing ?: RewardsRouting()
        }
    }
}
