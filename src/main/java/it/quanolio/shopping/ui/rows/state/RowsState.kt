/*
 * Sealed set of UiState values for the rows screen: rows loaded with a loading-state flag, an
 * error carrying its Throwable, and four payload-free signal objects.
 */
package it.quanolio.shopping.ui.rows.state

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.ui.common.state.UiState

sealed class RowsState : UiState {

    data class DataLoadedState(val rows: List<Row>, val enableLoadingStates: Boolean) : RowsState()

    data class ErrorState(val err: Throwable) : RowsState()

    object TakingLongerState : RowsState()

    object TimeOutState : RowsState()

    object Terminate: RowsState()

    object ClearToasts: RowsState()
}
