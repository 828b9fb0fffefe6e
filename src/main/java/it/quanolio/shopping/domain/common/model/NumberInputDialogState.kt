/*
 * Describes number input dialog state; Shown has the same fields as the alert variant: title,
 * message and two buttons.
 */
package it.quanolio.shopping.domain.common.model

sealed interface NumberInputDialogState : DialogState {

    /**
     * A button stays Hidden unless a DialogButtonConfig.Shown with its text is passed.
     */
    data class Shown<T : DialogType>(
        override val dialogType: T,
        override val positiveButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        override val negativeButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        val title: String? = null,
        val message: String? = null,
    ) : NumberInputDialogState, ButtonsDialogState<T>

}
