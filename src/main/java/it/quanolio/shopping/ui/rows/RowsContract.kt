/*
 * The view publishes UI events, row visibility and bind events, and lifecycle events, and receives
 * whole RowsState snapshots. The interactor returns cached rows immediately as CacheData and fresh
 * rows as Singles, for both the initial rows and the list rows. The routing opens detail, list and
 * rewards screens. The Module builds each role on request.
 */
package it.quanolio.shopping.ui.rows

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.common.RowSeeAllScreen
import it.quanolio.shopping.ui.rows.common.SeeAllDataUrls
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import it.quanolio.shopping.ui.rows.state.RowsState
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * The rows screen (home or rewards feed): rows of carousels and single items loaded from the cache,
 * then the web.
 */
interface RowsContract {

    interface View : ViperView, HomeTabVisibilityEventsSource, ILifeCycleEventsSource {
        val uiEvents: Observable<UiEvent>

        /**
         * Receives a complete state each time, not partial updates.
         */
        fun setState(state: RowsState)

        fun showGoToRewardsDialog(title: String, message: String)

        fun showInitialLoadingSpinner(visible: Boolean)
    }

    interface Interactor : ViperRxInteractor {
        /**
         * Answers at once from the cache; the matching web call emits once, asynchronously.
         */
        fun getInitialDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>>

        fun getInitialDataFromWeb(urlDataBundle: RowsDataUrlBundle): Single<List<Row>>

        fun getListRowsDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>>

        /**
         * Unlike the other loaders, this one also takes the list rows already known.
         */
        fun getListRowsDataFromWeb(urlDataBundle: RowsDataUrlBundle, listRows: List<Row.List>): Single<List<Row>>

        fun isUserLoggedIn(): Boolean

        fun logRowItemClicked(item: RowItem, row: Row)

        fun logSeeAllClicked(row: Row)

        fun logStartView(item: RowItem)

        fun logStopView(screen: AnalyticsEvent.ScreenEnum, item: RowItem, row: Row)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToRewardsTab()

        /**
         * Each detail route takes the chosen id together with a list of items of the same type.
         */
        fun goToActivityDetails(id: Int, items: List<RowItem.Activity>)

        fun goToPostDetails(id: Int, items: List<RowItem.Post>)

        fun goToFilmDetails(url: String)

        fun goToRewardDetails(id: Int, items: List<RowItem.Reward>)

        fun goToCompetitionDetails(id: Int, items: List<RowItem.Competition>)

        fun goToFollowShopsList(rowId: Int, rowTitle: String, rowType: RowType)

        fun goToSeeAllList(screen: RowSeeAllScreen, dataUrls: SeeAllDataUrls, title: String, showSearch: Boolean)
    }

    class Module {
        /**
         * BaseModule's getInteractor and getRouting are tried first. A new RowsInteractor or
         * RowsRouting is built only when they return null.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: RowsInteractor()
            override fun routing(): Routing = getRouting() ?: RowsRouting()
        }
    }
}
