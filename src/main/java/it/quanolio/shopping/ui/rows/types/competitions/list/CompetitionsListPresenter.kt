/*
 * Drives the competitions list. It loads items through the interactor, keeps the latest loaded
 * list, and on a click asks routing to open details with that whole list.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter

class CompetitionsListPresenter : BaseViperListPresenter<RowItem.Competition, CompetitionsListContract.View, CompetitionsListContract.Interactor, CompetitionsListContract.Routing>() {

    override val loadDataEventType = AllListUiEvents.OnResume::class.java

    private val listItems = mutableListOf<RowItem.Competition>()

    /**
     * Each successful load replaces the cache, so a click routes with the newest list; a failed
     * load leaves the previous list in place.
     */
    override fun getData(dataUrl: String, query: String?) = interactor.getItems(dataUrl).doOnSuccess {
        listItems.clear()
        listItems.addAll(it)
    }.toObservable()

    override fun createInteractor() = CompetitionsListContract.Module.interactor()

    override fun createRouting() = CompetitionsListContract.Module.routing()

    override fun handleItemClick(clickedItem: RowItem.Competition) {
        routing.goToCompetitionDetails(clickedItem.id, listItems.map { it.id }.toIntArray(), listItems)
    }
}
