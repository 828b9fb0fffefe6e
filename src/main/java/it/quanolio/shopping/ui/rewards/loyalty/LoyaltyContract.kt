/*
 * Declares the VIPER contract for the loyalty screen. The view exposes a uiEvents stream and
 * methods that show the info, tier and list fragments. The interactor handles the first-login
 * action, the tier flag and analytics logging. The routing navigates to points info and search.
 * Module supplies both collaborators and falls back to new default implementations.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import it.quanolio.shopping.util.events.AnalyticsEvent

interface LoyaltyContract {

    class Module{
        companion object : BaseModule<Interactor, Routing>(){

            override fun interactor(): Interactor {
                // Uses an interactor already held by the base module if it is non-null; otherwise
                // it builds a new LoyaltyInteractor on every call.
                return interactor?: LoyaltyInteractor()
            }

            override fun routing(): Routing {
                // Same fallback as interactor(): a new LoyaltyRouting is built on each call unless
                // one is already set.
                return routing?: LoyaltyRouting()
            }
        }
    }

    interface View : ILifeCycleEventsSource, ViperView {
        val screen: AnalyticsEvent.ScreenEnum
        /**
         * Carries user and lifecycle events from the view; the fragment feeds it through a
         * PublishSubject.
         */
        val uiEvents: Observable<LoyaltyEvent>
        fun showPointsInfoFragment()
        fun showTiersInfoFragment()
        fun showTiersListFragment()
        override fun getContext(): Context
        override fun getArgs(): Bundle?
    }

    interface Interactor : ViperRxInteractor {
        fun attemptFirstLoginAction(context: Context?)
        fun areTiersEnabled(): Boolean
        fun logStarted(screen: AnalyticsEvent.ScreenEnum)
        fun logStopped(screen: AnalyticsEvent.ScreenEnum)
        fun logSearchClick(screen: AnalyticsEvent.ScreenEnum)
        override fun attach()
        override fun detach(keepState: Boolean)
    }

    interface Routing : ViperRxRouting<Activity?> {
        fun goToPointsRewardsInfo()
        fun goToSearch()
        override fun isContextAttached(): Boolean
        override fun attach(parent: ContextHolder)
        override fun detach(keepState: Boolean)
        override fun getRelatedContext(): Context?
    }
}
