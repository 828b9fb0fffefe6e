/*
 * Data-sharing screen events: the setup request, a stop-tracking request, and the switch's new
 * value.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DataSharingEvent : UiEvent {
    object SetupEvent : DataSharingEvent()
    object StopTrackingEvent : DataSharingEvent()
    data class SwitchChangedEvent(val isEnabled: Boolean) : DataSharingEvent()
}
