/*
 * Loads activities when an OnResume event arrives, keeps the latest list, and on a click hands the
 * clicked id, every id and the full list to routing.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import io.reactivex.Observable

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter

class ActivitiesListPresenter :
    BaseViperListPresenter<RowItem.Activity,
            ActivitiesListContract.View,
            ActivitiesListContract.Interactor,
            ActivitiesListContract.Routing>() {

    /**
     * Holds the last successful load and is empty until the first load succeeds.
     */
    private val listItems = mutableListOf<RowItem.Activity>()
    override val loadDataEventType: Class<out AllListUiEvents.OnResume> =
        AllListUiEvents.OnResume::class.java

    override fun createInteractor(): ActivitiesListContract.Interactor = ActivitiesListContract.Module.interactor()
    override fun createRouting(): ActivitiesListContract.Routing = ActivitiesListContract.Module.routing()
    /**
     * itemsIds is ignored, so the data always comes from dataUrl.
     */
    override fun getData(dataUrl: String, itemsIds: String?): Observable<List<RowItem.Activity>> =
            interactor.getItems(dataUrl)
                    .doOnSuccess {
                        // Clearing the list first makes each reload replace the contents instead
                        // of appending to them.
                        listItems.clear()
                        listItems.addAll(it)
                    }
                    .toObservable()


    override fun handleItemClick(clickedItem: RowItem.Activity) {
        // Ids keep list order: items with ids 7, 3 and 9 give [7, 3, 9], with 3 passed as the
        // clicked id.
        routing.goToActivityDetails(clickedItem.id, listItems.map { it.id }.toIntArray(), listItems)
    }
}
