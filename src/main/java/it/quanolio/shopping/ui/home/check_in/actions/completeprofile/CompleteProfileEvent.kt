/*
 * What the complete-profile view sends. ValueChange carries the field's new value, and the other
 * events are button taps.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

sealed class CompleteProfileEvent {
    data class ValueChange(val newValue: String) : CompleteProfileEvent()
    object SaveClicked : CompleteProfileEvent()
    object TryAgainClicked : CompleteProfileEvent()
    object BackToActionsClicked : CompleteProfileEvent()
    object CancelClicked : CompleteProfileEvent()
}
