package it.quanolio.shopping.ui.home.check_in.actions

/** Whether the actions modal showing the action cards is open. */
sealed class ActionCardState {
    object ActionCardOpened : ActionCardState()
    object ActionCardClosed : ActionCardState()
}
