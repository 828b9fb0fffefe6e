/*
 * Base interactor that pages through the list subclasses store in dataObjectsList, answering
 * first, last and neighbour questions by list position and prefetching both neighbours of the
 * current object; non-fatal errors go to a use case fetched from Koin on each call.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.domain.common.usecase.error.ILogNonFataUseCase
import it.quanolio.shopping.ui.base.detailsnav.NavDirection
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import org.koin.java.KoinJavaComponent
import timber.log.Timber

/**
 * Keeps the loaded data objects (set by subclasses in setupDataObjects) and pages through them in
 * list order.
 */
abstract class ViperDetailsInteractor<T> : BaseRxInteractor(), IViperDetailsInteractor<T> {

    /**
     * Null until loaded; every lookup then answers false or null.
     */
    var dataObjectsList: List<T>? = null

    /** Loads what the object needs ahead of being shown (e.g. its images). */
    abstract fun prefetchObject(objToPrefetch: T)

    /**
     * Matching uses equals through indexOf; with duplicates the first match wins.
     */
    override fun isObjectFirst(dataObject: T): Boolean = dataObjectsList?.indexOf(dataObject) == 0

    override fun isObjectLast(dataObject: T): Boolean {
        val list = dataObjectsList ?: return false
        return list.indexOf(dataObject) == list.lastIndex
    }

    override fun getNextObject(dataObject: T): T? {
        val list = dataObjectsList ?: return null
        val index = list.indexOf(dataObject)
        // An unknown object gets null instead of the first item that index -1 + 1 would pick.
        return if (index < 0) null else list.getOrNull(index + 1)
    }

    override fun getPreviousObject(dataObject: T): T? {
        val list = dataObjectsList ?: return null
        val index = list.indexOf(dataObject)
        // At index 0, getOrNull(-1) gives null, so the first object has no previous one.
        return if (index < 0) null else list.getOrNull(index - 1)
    }

    override fun cacheAdjacentObjects(dataObject: T) {
        getNextObject(dataObject)?.let { prefetchObject(it) }
        getPreviousObject(dataObject)?.let { prefetchObject(it) }
    }

    override fun logNavigated(from: T, to: T, direction: NavDirection) {
        Timber.d("Details navigated %s", direction)
    }

    override fun logNonFatal(message: String) {
        KoinJavaComponent.get<ILogNonFataUseCase>(ILogNonFataUseCase::class.java).invoke(message)
    }
}
