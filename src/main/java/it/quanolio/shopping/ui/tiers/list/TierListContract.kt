/*
 * Declares the view, interactor and routing roles of the tier list screen, plus a module that
 * supplies the interactor and routing. The presenter consumes View.uiEvents, asks the Interactor
 * for tiers and calls Routing to open a tier's details.
 */
package it.quanolio.shopping.ui.tiers.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.tiers.model.TiersListModel

interface TierListContract {
    interface View : ViperView {

        val uiEvents: Observable<TierListEvent>

        override fun getArgs(): Bundle

        fun showTierItems(items: List<TiersListModel>)
        fun showLoading()
        fun showError()

        override fun getContext(): Context
    }

    interface Interactor : ViperRxInteractor {
        /**
         * One emission carries the whole list; a failure arrives as the Single's error.
         */
        fun loadTiers(): Single<List<TiersListModel>>

        override fun attach()
        override fun detach(isFinishing: Boolean)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToDetails(tierId: Int)

        override fun getRelatedContext(): Context?

        override fun isContextAttached(): Boolean

        override fun attach(contextHolder: ContextHolder)
        override fun detach(isFinishing: Boolean)
    }

    class Module {
        companion object : BaseModule<TierListContract.Interactor, TierListContract.Routing>() {
            /**
             * If the interactor property inherited from BaseModule is non-null, that instance is
             * returned; otherwise a new TierListInteractor is made on each call.
             */
            override fun interactor(): TierListContract.Interactor = TierListContract.Module.interactor ?: TierListInteractor()

            /**
             * Same rule for routing, falling back to a new TierListRouting.
             */
            override fun routing(): TierListContract.Routing = TierListContract.Module.routing ?: TierListRouting()
        }
    }
}
