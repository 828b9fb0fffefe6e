package it.quanolio.shopping.ui.tiers.overview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import eventstream.EventStream
import interactorcontract.AttachableInteractor
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent
import routingbase.ContextRouting
import viewbase.ContextProvider
import viewbase.RoutableView

interface TierOverviewContract {
    class Module {
        /**
         * Each factory prefers the instance held in BaseModule and otherwise builds a new one on
         * every call.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                return Companion.interactor ?: TierOverviewInteractor()
            }

            override fun routing(): Routing {
                return Companion.routing ?: TierOverviewRouting()
            }
        }
    }

    interface View : ContextProvider {
        /**
         * May return null when the view was created without arguments.
         */
        fun getArgs(): Bundle?
        override fun getContext(): Context
        fun getUiEvents(): EventStream<TierOverviewEvent>
        /**
         * pointsCount is shown separately from the tier's own progress and goal values.
         */
        fun showTierOverview(tier: Tier, pointsCount: Int)
        fun showGetPointsButton()
        fun showActionsCard(screen: AnalyticsEvent.ScreenEnum)
        fun hideGetPointsButton()
    }

    interface Interactor : AttachableInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
    }

    interface Routing : ContextRouting<Activity> {
        override fun attach(view: RoutableView)
        override fun detach(retainInstance: Boolean)
        /**
         * May be null once the routing has no attached context; check isContextAttached first.
         */
        fun getRelatedContext(): Context?
        fun isContextAttached(): Boolean
    }
}
