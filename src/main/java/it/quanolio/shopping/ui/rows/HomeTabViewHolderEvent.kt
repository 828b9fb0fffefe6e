package it.quanolio.shopping.ui.rows

import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * A row item's view changed visibility (an Epoxy VisibilityState) or was bound; viewHolderId tells
 * the views apart.
 */
sealed class HomeTabViewHolderEvent {
    data class VisibilityChanged(
        val viewHolderId: Int,
        val item: Loadable<RowItem>,
        val visibilityState: Int,
        val row: Row
    ) : HomeTabViewHolderEvent()

    data class Bound(
        val viewHolderId: Int,
        val item: Loadable<RowItem>,
        val row: Row
    ) : HomeTabViewHolderEvent()
}

/**
 * Gives out the row items' visibility and bind events.
 */
interface HomeTabViewHolderEventsSource {
    val viewHolderEvents: Observable<HomeTabViewHolderEvent>
}

typealias HomeTabVisibilityEventsSource = HomeTabViewHolderEventsSource
