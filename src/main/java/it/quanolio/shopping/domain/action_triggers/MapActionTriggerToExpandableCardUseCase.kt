/*
 * Builds the expandable card for an action trigger, or null when there is nothing to expand.
 * Triggers without non-blank information get no card. Those with a reward get a reward card whose
 * row item comes from the reward mapper, and the rest get a plain text card. The caller's expanded
 * flag is passed through unchanged.
 */
package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigSimpleText
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

class MapActionTriggerToExpandableCardUseCase(
    private val mapRewardToItemCardUseCase: IMapRewardToItemCardUseCase,
) : IMapActionTriggerToExpandableCardUseCase {
    override fun invoke(actionTrigger: ActionTrigger, isExpanded: Boolean): CardConfig? {

        val information = actionTrigger.information

        // Null and whitespace-only information both count as missing.
        if (information.isNullOrBlank()) {
            return null
        }

        // A reward that is present but cannot be mapped does not fall back to the plain text card.
        if (actionTrigger.reward != null) {
            val reward = mapRewardToItemCardUseCase(actionTrigger.reward)

            // A reward that cannot be mapped yields no card
            return if (reward != null) {
                CardConfigReward(
                    icon = actionTrigger.icon.iconRes,
                    title = actionTrigger.title,
                    description = information,
                    isExpanded = isExpanded,
                    rowRewardItem = reward,
                )
            } else {
                null
            }
        }

        // Reached only when the trigger has no reward.
        return CardConfigSimpleText(
            icon = actionTrigger.icon.iconRes,
            title = actionTrigger.title,
            description = information,
            isExpanded = isExpanded,
        )
    }

}
