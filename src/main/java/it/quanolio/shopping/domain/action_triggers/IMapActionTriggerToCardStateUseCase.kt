/*
 * Maps a single action trigger to the state of its horizontal card item, synchronously, one
 * trigger per call.
 */
package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState

interface IMapActionTriggerToCardStateUseCase {
    operator fun invoke(trigger: ActionTrigger): ActionTriggerItemState
}
