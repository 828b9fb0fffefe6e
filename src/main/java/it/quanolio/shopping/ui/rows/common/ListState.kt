package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.Loadable

/**
 * The states of a see-all list's loading: placeholders first, then the data, or an error, a
 * time-out or a "taking longer" notice.
 */
sealed class ListState {
    data class InitialDataLoadedState(val data: List<Loadable<Any?>>) : ListState()
    data class DataLoadedState(val data: List<Loadable<Any?>>) : ListState()
    data class ErrorState(val error: Throwable) : ListState()
    object TakingLongerState : ListState()
    object TimeOutState : ListState()
    object ClearToast : ListState()
    object Terminate : ListState()
}
