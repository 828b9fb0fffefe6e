/*
 * Events a demographics page emits: one requests its field's data, two bracket the page's visible
 * time, each carrying the key.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DemographicsFragmentEvent : UiEvent {
    data class GetDataByFieldKey(val key: String) : DemographicsFragmentEvent()
    data class StartScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()
    data class StopScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()
}
