/*
 * What the data-sharing screen renders: the switch value, a success carrying a Guest, a failure
 * with the switch value to restore, and showing or hiding loading.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import it.quanolio.shopping.api.model.guest.Guest

sealed class DataSharingState {
    data class SwitchState(val isEnabled: Boolean) : DataSharingState()
    data class SuccessState(val guest: Guest) : DataSharingState()

    /**
     * originalSwitchState is the switch's value before the failed change.
     */
    data class FailState(val err: Throwable, val originalSwitchState: Boolean) : DataSharingState()
    object ShowLoading : DataSharingState()
    object HideLoading : DataSharingState()
}
