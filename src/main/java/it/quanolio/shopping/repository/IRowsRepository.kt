/*
 * Loads a screen's rows in two steps, first the initial data and then the data of its list rows.
 * Each step reads either from the cache as CacheData (Fresh, Expired or NoData) or from the web as
 * a Single.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.ui.rows.RowsDataUrlBundle

interface IRowsRepository {

    fun getInitialDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>>

    fun getInitialDataFromWeb(urlDataBundle: RowsDataUrlBundle): Single<List<Row>>

    fun getListRowsDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>>

    fun getListRowsDataFromWeb(urlDataBundle: RowsDataUrlBundle, listRows: List<Row.List>): Single<List<Row>>
}
