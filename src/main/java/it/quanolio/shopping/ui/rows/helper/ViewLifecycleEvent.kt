package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * The lifecycle steps a view reports to its presenter.
 */
sealed class ViewLifecycleEvent : UiEvent {
    object AfterOnCreate : ViewLifecycleEvent()
    object AfterOnStart : ViewLifecycleEvent()
    object AfterOnResume : ViewLifecycleEvent()
    object BeforeOnStop : ViewLifecycleEvent()
}
