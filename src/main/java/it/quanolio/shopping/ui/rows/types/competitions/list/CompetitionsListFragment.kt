/*
 * Renders the competitions list with Epoxy by adding one CompetitionsListItem_ model for each
 * loadable item, and reports what happens to those rows to the presenter created here. Clicks go
 * to uiEvents, while binds and visibility changes go to viewHolderEvents.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import com.airbnb.epoxy.EpoxyController
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.competitions.list.view.CompetitionsListItem_

class CompetitionsListFragment : EpoxyListFragment<CompetitionsListContract.View, RowItem.Competition>(), CompetitionsListContract.View {

    override val layoutId = R.layout.fragment_list_with_appbar

    override val epoxyRecyclerViewRes = R.id.epoxyRv
    override val topBarRes = R.id.topBar

    override fun createPresenter(): ViperPresenter<CompetitionsListContract.View> = CompetitionsListPresenter()

    override fun EpoxyController.createItemView(position: Int, item: Loadable<RowItem.Competition>) {
        // Model ids depend only on position, so position 2 always gets "competitions id 2",
        // whatever item it holds.
        CompetitionsListItem_()
            .id("competitions id $position")
            .item(item)
            .clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
            .onVisibilityStateChanged { _, view, visibilityState ->
                val event = EpoxyViewHolderEvent.VisibilityChanged(view.hashCode(), item, visibilityState)
                viewHolderEvents.onNext(event)
            }
            .onBind { _, view, _ ->
                val event = EpoxyViewHolderEvent.Bound(view.hashCode(), item)
                viewHolderEvents.onNext(event)
            }
            .also { add(it) }
    }
}
