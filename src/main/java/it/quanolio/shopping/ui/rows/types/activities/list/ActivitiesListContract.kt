/*
 * Declares the VIPER contract for a screen that lists RowItem.Activity rows. The interactor loads
 * the list from a data URL as a Single, the view renders it, and the routing opens the details of
 * a clicked item along with the whole list. The Module companion supplies the interactor and
 * routing.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface ActivitiesListContract {

    interface View : ViperEpoxyListView<RowItem.Activity> {
        override fun getContext(): Context
        override fun getArgs(): Bundle
    }

    interface Interactor : ViperEpoxyListInteractor<RowItem.Activity> {
        override fun attach()
        override fun detach(forceRelease: Boolean)

        /**
         * Emits the whole list at once, and the presenter keeps it for routing.
         */
        fun getItems(dataUrl: String): Single<List<RowItem.Activity>>
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(presenter: ContextHolder)
        override fun detach(forceRelease: Boolean)
        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?

        fun goToActivityDetails(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Activity>)
    }

    class Module {
        // Uses the configured instances when set, the default implementations otherwise.
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Returns the configured instance if one is set; otherwise it builds a new
             * ActivitiesListInteractor on each call, so callers get no shared default.
             */
            override fun interactor(): Interactor =
                    interactor ?: ActivitiesListInteractor()

            override fun routing(): Routing =
                    routing ?: ActivitiesListRouting()
        }
    }
}
