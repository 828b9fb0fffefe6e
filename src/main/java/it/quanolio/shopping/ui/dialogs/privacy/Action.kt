package it.quanolio.shopping.ui.dialogs.privacy

/**
 * The action for an agreement or a finalize action.
 *
 * @property title The [String] title of the action.
 * @property handler The function to be invoked on the action press.
 *
 */
data class Action(
    val title: String,
    val handler: () -> Unit
)
