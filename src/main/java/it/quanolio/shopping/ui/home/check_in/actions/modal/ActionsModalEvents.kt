package it.quanolio.shopping.ui.home.check_in.actions.modal

/** What the user does on the actions modal outside the action cards. */
sealed class ActionsModalEvents {
    object StatusScanQRClick : ActionsModalEvents()
    object LocationServicesEnabled : ActionsModalEvents()
    object PermissionsUpdated : ActionsModalEvents()
    object PointsInfoClick : ActionsModalEvents()
}
