/*
 * Contract between a details presenter and its interactor: loading objects for ids, finding
 * neighbours in that list, deciding the middle button, and logging analytics and non-fatal errors.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.ui.base.detailsnav.NavDirection

interface IViperDetailsInteractor<T> : ViperRxInteractor {
    fun setupDataObjects(objectsIds: IntArray): Single<List<T>>
    fun getDataObject(integer: Int?): T?
    fun isObjectFirst(dataObject: T): Boolean
    fun isObjectLast(dataObject: T): Boolean
    fun getNextObject(dataObject: T): T?
    fun getPreviousObject(dataObject: T): T?
    fun cacheAdjacentObjects(dataObject: T)
    fun logObjectDetailsOpened(newDataObj: T)
    fun logObjectDetailsClosed(currentObj: T)
    fun logNavigated(from: T, to: T, direction: NavDirection)
    fun logNonFatal(message: String)
    fun shouldShowMiddleButton(currentObj: T): Boolean
}
