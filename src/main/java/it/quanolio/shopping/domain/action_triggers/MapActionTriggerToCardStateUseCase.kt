/*
 * Turns an action trigger into the state of its card: a progress fraction, a subtitle naming
 * either a reward or a pluralized point count, and a flag telling whether there is information to
 * show.
 */
package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

class MapActionTriggerToCardStateUseCase(
    private val getString: IGetStringUseCase,
) : IMapActionTriggerToCardStateUseCase {
    override fun invoke(trigger: ActionTrigger): ActionTriggerItemState {

        // Both progress and goal must be set, e.g. 3 and 10 give "3/10"; otherwise the text is
        // empty rather than null.
        val progress: String? = if (trigger.progress != null && trigger.goal != null) {
            "${trigger.progress}/${trigger.goal}"
        } else {
            ""
        }

        // A reward takes precedence over any point value.
        val value: String? = if (trigger.reward != null) {
            getString(R.string.reward)
        } else {
            val amount = trigger.value?.toInt()
            // Without a value, the subtitle shows a literal X with the word pluralized as for
            // zero.
            if (amount != null) {
                "$amount ${getString(PluralWord.Points, PluralType.Counted(amount))}"
            } else {
                "X ${getString(PluralWord.Points, PluralType.Counted(0))}"
            }
        }

        return ActionTriggerItemState(
            title = trigger.title,
            subtitle = value,
            progress = progress,
            description = !trigger.information.isNullOrBlank(),
            completed = trigger.completed,
        )
    }

}
