/*
 * Gives the activity details pager its items. setData stores a JSON string, and setupDataObjects
 * later parses it with Gson into the list the base interactor keeps in dataObjectsList.
 * getDataObject then looks items up in that list by id. The stored string is the only source of
 * items, so setData has to run before anything reads them. Analytics and image prefetch go through
 * the injected logger and ImageHelper.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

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

class ActivityDetailsInteractor :
    ViperDetailsInteractor<RowItem.Activity>(),
    ActivityDetailsContract.Interactor,
    KoinComponent {

    /**
     * The middle button is never shown for an activity.
     */
    override fun shouldShowMiddleButton(currentObj: RowItem.Activity) = false

    /**
     * This is lateinit, so reading it before setData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serializedItems: String

    private val gson: Gson by inject()
    private val eventsLogger: IEventsLogger by inject()

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Activity>> {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds RowItem.Activity
        // objects rather than generic maps.
        val deserializedItems: List<RowItem.Activity> =
            gson.fromJson(serializedItems, object : TypeToken<List<RowItem.Activity>>() {}.type)
        return Single.just(deserializedItems)
            .doOnSuccess { dataObjectsList = it }
    }

    override fun getDataObject(integer: Int?): RowItem.Activity? {
        // This returns null when nothing has loaded yet or when no id matches; if ids repeat, the
        // first match wins.
        return dataObjectsList?.firstOrNull { it.id == integer }
    }

    override fun logObjectDetailsClosed(currentObj: RowItem.Activity) =
        eventsLogger.logViewStopped(currentObj, AnalyticsEvent.ScreenEnum.EVENT)

    override fun logObjectDetailsOpened(newDataObj: RowItem.Activity) =
        eventsLogger.logViewStarted(newDataObj)

    override fun prefetchObject(objToPrefetch: RowItem.Activity) {
        // The prefetch is skipped when the thumbnail has no mobile URL.
        objToPrefetch.thumbnail.urls?.mobile?.let { imgUrl ->
            ImageHelper.preFetchImage(imgUrl)
        }
    }
}
