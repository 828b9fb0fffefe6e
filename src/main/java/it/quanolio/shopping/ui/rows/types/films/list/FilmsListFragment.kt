/*
 * Shows films as an Epoxy list beneath a fixed horizontal strip of day buttons. Day taps and item
 * taps go into uiEvents, and each item's bind and visibility changes go into viewHolderEvents, for
 * the FilmsListPresenter created here to consume. setDateButtons replaces the models shown in the
 * day strip. The strip is wired in onViewCreated, once the base class has run its own setup for
 * the inflated layout.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieDatesAdapter
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.FilmsListUiEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.films.list.view.FilmsListItem_

/**
 * Films list with a top fixed part containing the days to select for films.
 */
class FilmsListFragment : EpoxyListFragment<FilmsListContract.View, MovieItem>(), FilmsListContract.View {

    override val layoutId: Int
        get() = R.layout.films_list_fragment
    override val epoxyRecyclerViewRes: Int
        get() = R.id.films_rv
    override val topBarRes: Int
        get() = R.id.topBar

    /**
     * Adapter for the dates of the shown films.
     */
    private val daysAdapter = MovieDatesAdapter {
        // Each tap on a date emits DaysItemClicked with whatever value the adapter passes, on the
        // same uiEvents stream that carries item clicks.
        uiEvents.onNext(FilmsListUiEvents.DaysItemClicked(it))
    }

    override fun createPresenter(): ViperPresenter<FilmsListContract.View> {
        return FilmsListPresenter()
    }

    override fun EpoxyController.createItemView(
        position: Int,
        item: Loadable<MovieItem>) {
        add(FilmsListItem_().apply {
            // The id is built only from the position, so Epoxy treats whatever sits at a given
            // index as the same model across rebuilds, even if a different film moves there.
            id("films id $position")
            item(item)
            clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
            // The visibility state is forwarded in the event's position field. The holder's
            // hashCode serves as viewHolderId, so Bound and VisibilityChanged events from one
            // holder can be matched.
            onVisibilityStateChanged { _, holder, visibilityState ->
                viewHolderEvents.onNext(
                    EpoxyViewHolderEvent.VisibilityChanged(
                        viewHolderId = holder.hashCode(),
                        item = item,
                        position = visibilityState
                    )
                )
            }
            onBind { _, holder, _ ->
                viewHolderEvents.onNext(
                    EpoxyViewHolderEvent.Bound(
                        viewHolderId = holder.hashCode(),
                        item = item
                    )
                )
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The days RecyclerView is looked up in the same layout as the Epoxy list, so this must
        // run after super.onViewCreated.
        setupDaysRecyclerView(view.findViewById(R.id.days_rv))
    }

    override fun setDateButtons(dateButtons: List<DateButtonModel>) {
        daysAdapter.setDateModels(dateButtons)
    }

    private fun setupDaysRecyclerView(view: RecyclerView) {
        val manager = LinearLayoutManager(view.context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        view.layoutManager = manager
        view.adapter = daysAdapter
        // Nested scrolling is turned off so that scrolling inside the horizontal strip is not
        // dispatched to a nested-scrolling parent.
        view.isNestedScrollingEnabled = false
    }
}
