package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

interface IMapActionTriggerToExpandableCardUseCase {
    /**
     * Null when the trigger has nothing to expand. localMode is the card's initial expanded state.
     */
    operator fun invoke(actionTrigger: ActionTrigger, localMode: Boolean): CardConfig?
}
