/*
 * Renders activities in an Epoxy recycler view inside a layout with an app bar, and feeds each
 * row's interactions into the base fragment's event subjects. Clicks go to uiEvents as
 * ItemClicked. Binds and visibility changes go to viewHolderEvents, tagged with the holder's hash
 * code so that events from the same view holder can be matched.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import com.airbnb.epoxy.EpoxyController
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.activities.list.view.ActivitiesListItem_

class ActivitiesListFragment :
    EpoxyListFragment<ActivitiesListContract.View, RowItem.Activity>(),
    ActivitiesListContract.View {

    override val layoutId = R.layout.fragment_list_with_appbar
    override val epoxyRecyclerViewRes: Int = R.id.epoxyRv
    override val topBarRes = R.id.topBar

    override fun createPresenter(): ViperPresenter<ActivitiesListContract.View> =
            ActivitiesListPresenter()

    /**
     * The id is built from the position, so the item at position 2 always gets "activities id 2".
     * A row keeps its id when different data lands at that position.
     */
    override fun EpoxyController.createItemView(position: Int, item: Loadable<RowItem.Activity>) {
        // The model is added to the receiving controller through also, only after all of its
        // listeners are set.
        ActivitiesListItem_()
                .id("activities id $position")
                .item(item)
                .clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
                .onVisibilityStateChanged { _, holder, visibilityState ->
                    viewHolderEvents.onNext(
                        EpoxyViewHolderEvent.VisibilityChanged(
                        holder.hashCode(),
                        item,
                        visibilityState
                    ))
                }
                .onBind { _, holder, _ ->
                    viewHolderEvents.onNext(
                        EpoxyViewHolderEvent.Bound(
                        holder.hashCode(),
                        item
                    ))
                }
                .also { this@createItemView.add(it) }
    }
}
