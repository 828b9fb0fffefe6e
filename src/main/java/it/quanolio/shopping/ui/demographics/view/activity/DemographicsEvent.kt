/*
 * Defines the events the demographics screen reports: the screen being created, step navigation
 * carrying the current pager position, question skips carrying the field key, dialog and back
 * actions, tab selection, logout and retry.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DemographicsEvent : UiEvent {

    object OnCreateCalled : DemographicsEvent()

    object LastStepNextClicked : DemographicsEvent()

    data class NextClicked(val currentPosition: Int) : DemographicsEvent()

    data class SkipClicked(val currentPosition: Int, val key: String) : DemographicsEvent()

    object DialogCloseClicked : DemographicsEvent()

    object BackNavigationClicked : DemographicsEvent()

    object DialogSkipClicked : DemographicsEvent()

    data class TabSelected(val position: Int) : DemographicsEvent()

    object LogOutClicked : DemographicsEvent()

    object TryAgainClicked : UiEvent
}
