/*
 * Declares the interfaces of the tier overview screen: a passive View, an Rx Interactor and an
 * Activity-bound Routing. It also declares a Module whose companion extends BaseModule and hands
 * out the interactor and routing. The View reports user actions through a PublishSubject of
 * TierOverviewEvent, and the presenter drives it through methods for the tier progress, the points
 * count, the get-points button and the actions card.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface TierOverviewContract {
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                // When BaseModule's interactor is null, each call builds a new
                // TierOverviewInteractor, so separate callers do not share one. routing works the
                // same way.
                return Companion.interactor ?: TierOverviewInteractor()
            }

            override fun routing(): Routing {
                return Companion.routing ?: TierOverviewRouting()
            }
        }
    }

    interface View : ViperView {
        override fun getArgs(): Bundle?
        override fun getContext(): Context
        fun getUiEvents(): PublishSubject<TierOverviewEvent>
        fun showTierOverview(tier: Tier, pointsCount: Int)
        fun showGetPointsButton()
        fun showActionsCard(screen: AnalyticsEvent.ScreenEnum)
        fun hideGetPointsButton()
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(view: ContextHolder)
        override fun detach(retainInstance: Boolean)
        override fun getRelatedContext(): Context?
        override fun isContextAttached(): Boolean
    }
}
