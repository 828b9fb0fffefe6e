package it.quanolio.shopping.domain.common.model

/**
 * A shown dialog with up to two buttons; clicks are reported with its dialogType.
 */
interface ButtonsDialogState<T : DialogType> {
    val dialogType: T
    val positiveButtonConfig: DialogButtonConfig
    val negativeButtonConfig: DialogButtonConfig
}
