/*
 * Declares how the home content header screen's parts talk to each other. The View pushes
 * HomeContentHeaderEvents through uiEvents and exposes lifecycle events. The presenter asks the
 * Interactor for mall data and analytics logging, and the Routing opens other activities from its
 * attached context. Module is where the presenter gets its Interactor and Routing.
 */
package it.quanolio.shopping.ui.home.top.content_header

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 * Home content contract for View - Presenter - Interactor - Routing Component
 */
interface HomeContentHeaderContract {

    /**
     * The presenter listens to uiEvents and to the lifecycle events inherited from
     * ILifeCycleEventsSource, and drives the screen back through the show and hide methods.
     */
    interface View : ViperView, ILifeCycleEventsSource {

        override fun getArgs(): Bundle?

        override fun getContext(): Context

        /**
         * Stream of [HomeContentHeaderEvents] emitted by the view
         */
        val uiEvents: Observable<HomeContentHeaderEvents>

        fun showCurrentMallName(currentMallName: String)

        fun showMallsSelector()

        fun hideMallsSelector()
    }


    interface Routing : ViperRxRouting<Activity> {

        override fun attach(contextHolder: ContextHolder)

        override fun detach(retainInstance: Boolean)

        override fun getRelatedContext(): Context?

        override fun isContextAttached(): Boolean

        fun openSearch()

        fun openMallSelector()
    }


    interface Interactor : ViperRxInteractor {

        override fun attach()

        override fun detach(retainInstance: Boolean)

        fun canListMalls(): Boolean

        /**
         * Returns a display string; the shown implementation gives an empty string rather than
         * null when no name is known.
         */
        fun getCurrentMallName(): String

        fun logSearchClick(screen: AnalyticsEvent.ScreenEnum)

        fun logSelectMallClick()

    }


    /**
     * Entry Point to create new instances of [HomeContentHeaderContract.Interactor] and [HomeContentHeaderContract.Routing]
     */
    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Uses the module's stored interactor when one is set, and otherwise builds a fresh
             * HomeContentHeaderInteractor on each call; routing() follows the same rule.
             */
            override fun interactor(): Interactor {
                return interactor
                    ?: HomeContentHeaderInteractor()
            }

            override fun routing(): Routing {
                return routing
                    ?: HomeContentHeaderRouting()
            }
        }
    }
}
