/*
 * User actions sent from the screen to the view model: the plate button press, and a button press
 * on a dialog of some type.
 */
package it.quanolio.shopping.ui.parkinginfo

import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

sealed interface ParkingInfoUiEvent {

    object AddLicensePlateClicked : ParkingInfoUiEvent

    data class DialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType,
    ) : ParkingInfoUiEvent
}
