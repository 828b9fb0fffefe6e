package it.quanolio.shopping.ui.rows.allList

import android.app.Activity
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.util.events.AnalyticsEvent
import routing.Router
import viewcontext.ContextProvider

interface AllListContract {
    class Module {
        /**
         * Each call returns the instance from getInteractor or getRouting when it is non-null, and
         * a new default otherwise.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): AllListContract.Interactor =
                getInteractor() ?: AllListInteractor()

            override fun routing(): AllListContract.Routing =
                getRouting() ?: AllListRouting()
        }
    }

    interface View : ContextProvider {
        val uiEvents: Observable<AllListsActivityUiEvents>
        val args: Bundle
    }

    /**
     * The presenter calls this when search is tapped.
     */
    interface Interactor : interactor.Interactor {
        fun logSearchClicked(screenEnum: AnalyticsEvent.ScreenEnum)
    }

    interface Routing : Router<Activity> {
        fun goToSearch(searchType: SearchResultType)
        fun startListFragment(listFragment: EpoxyListFragment<*, *>, listFragmentData: ListFragmentData)
    }
}
