package it.quanolio.shopping.ui.home.check_in.actions.horizontal

/**
 * One action trigger as a card: description tells whether it has information to expand.
 */
data class ActionTriggerItemState(
    val title: String,
    val subtitle: String?,
    val progress: String?,
    val description: Boolean,
    val completed: Boolean
)
