package it.quanolio.shopping.api.model.action

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

/**
 * The answer to an action that earns points (visit, scan, follow-shop, a completed profile
 * field): the points earned, the guest with the new balance, the texts to show and the trigger
 * that was completed. For a trigger of several steps progressFrom is the trigger's
 * progress before this step; regionId and regionName name the place checked in at, if any.
 */
data class ActionResponse(
    val guest: Guest,
    val amount: Int,
    val title: String,
    val message: String,
    val actionTrigger: ActionTrigger,
    val progressFrom: Int?,
    val regionId: Int?,
    val regionName: String?
)
