/*
 * Each event carries just what the view model needs to act: the loaded reward, the dialog and
 * button pressed, the number typed, or the snackbar model that was dismissed.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

/**
 * Events the fragment sends to the view model through onViewEvent; the view model handles them.
 */
sealed class RewardDetailsContentEvent {
    data class DataLoaded(val data: RowItem.Reward) : RewardDetailsContentEvent()
    /**
     * An object, since a finished swipe carries no data.
     */
    object SwipeDone : RewardDetailsContentEvent()
    data class AlertDialogButtonClicked(val dialogType: DialogType, val dialogButtonType: DialogButtonType)
        : RewardDetailsContentEvent()
    /**
     * numberInput stays the raw String from the dialog's field.
     */
    data class NumberInputDialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType,
        val numberInput: String
    ) : RewardDetailsContentEvent()
    data class SnackBarDismissed(val model: SimpleSnackBarModel) : RewardDetailsContentEvent()
}
