/*
 * Defines the VIPER pieces of the all-list screen. The view exposes only a stream of UI events,
 * the interactor logs analytics, and routing either opens search or swaps in a list fragment.
 * Module supplies the presenter's interactor and routing.
 */
package it.quanolio.shopping.ui.rows.allList

import android.app.Activity
import io.reactivex.Observable
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.util.events.AnalyticsEvent
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface AllListContract {
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the instance held by BaseModule when one is set, and otherwise builds a new
             * default on each call. routing() follows the same rule.
             */
            override fun interactor(): AllListContract.Interactor =
                getInteractor() ?: AllListInteractor()

            override fun routing(): AllListContract.Routing =
                getRouting() ?: AllListRouting()
        }
    }

    interface View : ViperView {
        val uiEvents: Observable<AllListsActivityUiEvents>
    }

    interface Interactor : ViperRxInteractor {
        fun logSearchClicked(screenEnum: AnalyticsEvent.ScreenEnum)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToSearch(searchType: SearchResultType)
        fun startListFragment(listFragment: EpoxyListFragment<*, *>, listFragmentData: ListFragmentData)
    }
}
