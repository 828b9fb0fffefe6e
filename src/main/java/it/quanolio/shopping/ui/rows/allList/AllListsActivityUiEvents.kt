/*
 * The two UI events the activity sends to the presenter: a search tap, and the list data it
 * received.
 */
package it.quanolio.shopping.ui.rows.allList

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.common.ListFragmentData

sealed class AllListsActivityUiEvents : UiEvent {
    object SearchClicked : AllListsActivityUiEvents()
    data class ExtrasReceived(val data: ListFragmentData) : AllListsActivityUiEvents()
}
