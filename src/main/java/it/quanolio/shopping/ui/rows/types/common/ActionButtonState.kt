package it.quanolio.shopping.ui.rows.types.common

/**
 * The action button of a details screen: hidden, or shown with its text, enabled or not.
 */
sealed class ActionButtonState {
    object Hidden : ActionButtonState()
    data class Enabled(val text: String) : ActionButtonState()
    data class Disabled(val text: String) : ActionButtonState()
}
