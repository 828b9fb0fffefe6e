package it.quanolio.shopping.ui.dialogs.privacy

/**
 * The action for an agreement or a finalize action.
 *
 * @property text The [String] title of the action.
 * @property onClick The function to be invoked on the action press.
 *
 */
data class Action(
    val text: String,
    val onClick: () -> Unit
)
