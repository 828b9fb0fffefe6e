/*
 * Supplies reward data to the details pager from a JSON string instead of a network call. setData
 * stores the string, setupDataObjects parses it with the injected Gson into the shared
 * dataObjectsList, and getDataObject looks rewards up by id in that list. setData must run before
 * setupDataObjects, or reading the lateinit field throws.
 */
package it.quanolio.shopping.ui.rewards.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardDetailsInteractor :
    ViperDetailsInteractor<RowItem.Reward>(),
    RewardDetailsContract.Interactor,
    KoinComponent {

    override fun shouldShowMiddleButton(currentObj: RowItem.Reward) = false

    private lateinit var serializedItems: String

    private val gson: Gson by inject()

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    /**
     * The resulting list is exactly what the JSON holds, in its order; objectsIds does not filter
     * it.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Reward>> {
        val deserializedItems: List<RowItem.Reward> =
            gson.fromJson(serializedItems, object : TypeToken<List<RowItem.Reward>>() {}.type)
        return Single.just(deserializedItems)
            .doOnSuccess { dataObjectsList = it }
    }

    /**
     * Returns null before setupDataObjects has succeeded or when no id matches; with duplicate ids
     * the first one wins.
     */
    override fun getDataObject(integer: Int?): RowItem.Reward? {
        return dataObjectsList?.firstOrNull { it.id == integer }
    }

    override fun logObjectDetailsClosed(currentObj: RowItem.Reward) =
        Events.stopSingle(currentObj)

    override fun logObjectDetailsOpened(newDataObj: RowItem.Reward) =
        Events.startSingle(newDataObj)

    override fun prefetchObject(objToPrefetch: RowItem.Reward) {
        objToPrefetch.thumbnail.urls?.mobile?.let {  imgUrl ->
            ImageHelper.preFetchImage(imgUrl)
        }
    }
}
