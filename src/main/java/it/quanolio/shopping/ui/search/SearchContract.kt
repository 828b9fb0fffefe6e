/*
 * Defines the VIPER contract for search: the View publishes user and lifecycle events as
 * Observables and takes display and dialog commands, the Interactor runs requests and logging with
 * Rx Singles, and the Routing opens a detail screen. Module hands out the concrete
 * SearchInteractor and SearchRouting.
 */
package it.quanolio.shopping.ui.search

import android.content.Context
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

interface SearchContract {

    interface View : ViperView {
        /**
         * The only nullable event stream here.
         */
        val searchTextChanged: Observable<String>?
        val clearTextClicked: Observable<Unit>
        val itemClicked: Observable<SearchListItem>
        val itemActionClicked: Observable<SearchListItem>
        val onStartCalled: Observable<Unit>
        val onStopCalled: Observable<Unit>

        /** The name of the SearchResultType searched first. */
        val primarySearchType: String
        val screen: ScreenEnum

        fun showClearTextButton()
        fun hideClearTextButton()
        fun clearAllItems()
        fun showEmptyQueryInfo()
        fun hideInfoTexts()
        fun showLoading(isLoading: Boolean)
        fun showNoResultsInfo(query: String)
        fun displayPrimaryResponse(items: List<SearchListItem>)
        fun displayRelatedResponse(items: List<SearchListItem>)
        fun clearSearchText()
        fun updateProgressDialog(state: ProgressDialogState)
        fun updateAlertDialog(state: AlertDialogState)
    }

    interface Interactor : ViperRxInteractor {
        /**
         * Both requests take the query and the primary type name, as given by primarySearchType.
         */
        fun makePrimaryRequest(query: String, primaryType: String): Single<List<SearchResult>>
        fun makeRelatedRequest(query: String, primaryType: String): Single<List<SearchResult>>
        /**
         * Turns one SearchResult into the list rows that the View's display methods take.
         */
        fun makeSection(newResults: SearchResult): MutableList<SearchListItem>
        /**
         * The result's type is left open as Any.
         */
        fun getItemFromNetwork(id: Int, type: SearchResultType): Single<out Any>
        fun toggleShopSubscription(context: Context, id: Int, screen: ScreenEnum)
        fun logResultItemClick(id: Int, type: SearchResultType, latestQuery: String)
        fun logStartView(screen: ScreenEnum)
        fun logStopView(screen: ScreenEnum)
    }

    interface Routing : ViperRxRouting<android.app.Activity> {
        /**
         * data may be null.
         */
        fun goToDetails(searchType: SearchResultType, dataId: Int, data: Any?)
    }

    object Module {
        /**
         * Each call builds a new instance.
         */
        fun interactor(): Interactor = SearchInteractor()
        fun routing(): Routing = SearchRouting()
    }
}
