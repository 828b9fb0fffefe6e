/*
 * Declares the VIPER pieces of the competitions list screen. The view shows Competition rows, the
 * interactor fetches them from a data URL and logs analytics, and the routing opens competition
 * details from an Activity.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import android.app.Activity

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface CompetitionsListContract {
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the interactor stored in BaseModule when one is set, and otherwise builds a
             * fresh CompetitionsListInteractor on each call; routing() below follows the same
             * rule.
             */
            override fun interactor() = interactor ?: CompetitionsListInteractor()
            override fun routing() = routing ?: CompetitionsListRouting()
        }
    }

    interface View : ViperEpoxyListView<RowItem.Competition>

    interface Interactor : ViperEpoxyListInteractor<RowItem.Competition> {
        fun getItems(dataUrl: String): Single<List<RowItem.Competition>>
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?
        fun goToCompetitionDetails(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Competition>)
    }
}
