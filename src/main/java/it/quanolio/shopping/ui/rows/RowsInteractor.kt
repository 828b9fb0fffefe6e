/*
 * Connects the presenter to the rows repository, the login state and the analytics logger, and
 * passes each call straight through. The cache methods return a CacheData snapshot at once, and
 * the web methods return a Single. The presenter branches on the snapshot to choose a data source.
 * Dependencies come from Koin.
 */
package it.quanolio.shopping.ui.rows

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.repository.IRowsRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RowsInteractor : BaseRxInteractor(),
    RowsContract.Interactor,
    KoinComponent {

    /**
     * Resolved lazily through Koin on first use, so the Koin module must be loaded before any data
     * call.
     */
    private val rowsRepository: IRowsRepository by inject()
    private val eventLogger: IEventsLogger by inject()

    /**
     * Returns the cached top-level rows at once; the presenter branches on whether the snapshot is
     * Fresh, Expired or NoData.
     */
    override fun getInitialDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>> {
        return rowsRepository.getInitialDataFromCache(urlDataBundle)
    }

    override fun getInitialDataFromWeb(urlDataBundle: RowsDataUrlBundle): Single<List<Row>> {
        return rowsRepository.getInitialDataFromWeb(urlDataBundle)
    }

    /**
     * Returns the cached contents of list rows, which the presenter merges into the top-level rows
     * by id.
     */
    override fun getListRowsDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>> {
        return rowsRepository.getListRowsDataFromCache(urlDataBundle)
    }

    /**
     * Requests only the list rows passed in; the presenter passes just the rows still marked
     * isLoadingContent.
     */
    override fun getListRowsDataFromWeb(
        urlDataBundle: RowsDataUrlBundle,
        listRows: List<Row.List>
    ): Single<List<Row>> {
        return rowsRepository.getListRowsDataFromWeb(urlDataBundle, listRows)
    }

    /**
     * Read from the static AuthFacade on every call, so each click sees the current login state.
     */
    override fun isUserLoggedIn(): Boolean {
        return AuthFacade.isLoggedIn()
    }

    override fun logRowItemClicked(item: RowItem, row: Row) {
        // FollowMoreShops is a single object, so equality picks it out, and it is logged under its
        // own event instead of as a row item click.
        if(item == RowItem.FollowMoreShops){
            eventLogger.logFollowMoreShopsClicked()
        }else{
            eventLogger.logRowItemClicked(item,row)
        }
    }

    override fun logSeeAllClicked(row: Row) {
        eventLogger.logSeeAllClicked(row)
    }

    override fun logStartView(item: RowItem) {
        eventLogger.logViewStarted(item)
    }

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum,item: RowItem,row: Row) {
        eventLogger.logViewStopped(screen,item,row)
    }
}
