/*
 * The objects are events without data. The data classes carry the tapped item with its row, or the
 * list row whose see-all was tapped, so events with equal payloads compare equal.
 */
package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * What the rows screen sends its presenter.
 */
sealed class RowsUiEvent : UiEvent {
    object OnViewResumed : RowsUiEvent()
    object TryAgainClicked : RowsUiEvent()
    object GoToRewardsClicked : RowsUiEvent()
    data class RowItemClicked(val item: RowItem, val row: Row) : RowsUiEvent()
    data class SeeAllClicked(val row: Row.List) : RowsUiEvent()
}
