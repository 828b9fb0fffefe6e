/*
 * Says whether a dialog button is hidden or shown with given text.
 */
package it.quanolio.shopping.domain.common.model

sealed interface DialogButtonConfig {

    data class Shown(
        val text: String
    ) : DialogButtonConfig

    object Hidden : DialogButtonConfig
}
