/*
 * Supplies the competitions for the details pager from one JSON string. setData stores the string,
 * setupDataObjects parses it into the inherited dataObjectsList, and getDataObject then looks
 * items up there by id. It also reports when a competition's details open or close, and prefetches
 * a competition's mobile thumbnail.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionDetailsInteractor :
    ViperDetailsInteractor<RowItem.Competition>(),
    CompetitionDetailsContract.Interactor,
    KoinComponent {

    override fun shouldShowMiddleButton(currentObj: RowItem.Competition) = false

    /**
     * lateinit: reading it in setupDataObjects before setData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serializedItems: String

    private val gson: Gson by inject()
    private val eventsLogger: IEventsLogger by inject()

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Competition>> {
        val deserializedItems: List<RowItem.Competition> =
            gson.fromJson(serializedItems, object : TypeToken<List<RowItem.Competition>>() {}.type)
        // dataObjectsList is filled only once the Single is subscribed; until then getDataObject
        // finds nothing.
        return Single.just(deserializedItems)
            .doOnSuccess { dataObjectsList = it }
    }

    override fun getDataObject(integer: Int?): RowItem.Competition? {
        // With duplicate ids, only the first matching item in the list can be returned.
        return dataObjectsList?.firstOrNull { it.id == integer }
    }

    override fun logObjectDetailsClosed(currentObj: RowItem.Competition) =
        eventsLogger.logViewStopped(currentObj, AnalyticsEvent.ScreenEnum.COMPETITION)

    override fun logObjectDetailsOpened(newDataObj: RowItem.Competition) =
        eventsLogger.logViewStarted(newDataObj as RowItem)

    override fun prefetchObject(objToPrefetch: RowItem.Competition) {
        objToPrefetch.thumbnail.urls?.mobile?.let { imgUrl ->
            ImageHelper.preFetchImage(imgUrl)
        }
    }
}
