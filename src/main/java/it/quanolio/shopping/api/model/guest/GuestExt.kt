package it.quanolio.shopping.api.model.guest

/**
 * Action type 2 is the sign-up action, so any such action means the sign-up points were already
 * given. A null guest has received nothing.
 */
fun hasReceivedSignUpPoints(guest: Guest?): Boolean =
    guest?.actions?.any { it.actionType == 2 } == true
