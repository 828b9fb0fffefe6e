/*
 * Declares the tier details VIPER parts. The View emits TierDetailsEvent items and is filled with
 * tier info, triggers and rewards. The Interactor yields one TierData by id. The Routing finishes
 * the screen or opens the points and rewards info.
 */
package it.quanolio.shopping.ui.tiers.details

import android.app.Activity
import android.graphics.drawable.Drawable
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.tiers.model.TierData

interface TierDetailsContract {

    interface View : ViperView {
        val uiEvents: Observable<TierDetailsEvent>
        fun loadTierRewards(id: Int)
        fun showTierInfo(name: String, icon: Drawable?, description: String)
        fun showTierActionTriggers(tierName: String, actionTriggers: List<ActionTrigger>)
        fun hideTierActionTriggers()
    }

    interface Interactor : ViperRxInteractor {
        fun getTierData(id: Int): Single<TierData>
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goBack()
        fun goToPointsAndRewards()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Companion.interactor is the instance preset in BaseModule; without one, a new
             * TierDetailsInteractor is built on each call, and routing works the same way.
             */
            override fun interactor(): Interactor = Companion.interactor ?: TierDetailsInteractor()
            override fun routing(): Routing = Companion.routing ?: TierDetailsRouting()
        }
    }
}
