/*
 * Describes alert dialog state; its typed Shown variant holds title, message and buttons.
 */
package it.quanolio.shopping.domain.common.model

sealed interface AlertDialogState : DialogState {

    /**
     * Both buttons default to Hidden, so passing only dialogType gives a dialog without buttons.
     */
    data class Shown<T : DialogType>(
        override val dialogType: T,
        override val positiveButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        override val negativeButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        val title: String? = null,
        val message: String? = null,
    ) : AlertDialogState, ButtonsDialogState<T>
}
