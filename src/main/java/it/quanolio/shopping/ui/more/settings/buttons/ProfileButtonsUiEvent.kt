/*
 * Profile settings button events: taps on change password, delete profile, request archive, data
 * sharing and sign out, confirmation of delete and archive, and each change of the confirmation
 * text.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ProfileButtonsUiEvent : UiEvent {
    object ChangePasswordClicked : ProfileButtonsUiEvent()
    object DeleteProfileClicked : ProfileButtonsUiEvent()
    object RequestArchiveClicked : ProfileButtonsUiEvent()
    object DataSharingClicked : ProfileButtonsUiEvent()
    object SignOutClicked : ProfileButtonsUiEvent()
    object DeleteProfileConfirmed : ProfileButtonsUiEvent()
    object RequestArchiveConfirmed : ProfileButtonsUiEvent()
    data class ConfirmationTextChanged(val value: String) : ProfileButtonsUiEvent()
}
