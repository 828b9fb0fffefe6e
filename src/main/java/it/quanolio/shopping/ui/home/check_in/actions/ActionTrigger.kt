package it.quanolio.shopping.ui.home.check_in.actions

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * A way to earn points, as GET action-triggers returns it. value is the points it gives, or
 * reward the reward; goal and progress count the steps of a trigger of several steps;
 * demographicField is the profile field a COMPLETE_PROFILE trigger asks for.
 */
data class ActionTrigger(
    val type: TriggerType?,
    val title: String,
    val information: String?,
    val value: Double?,
    val reward: RowItem.Reward?,
    val goal: Int?,
    val progress: Int?,
    val demographicField: DynamicField?,
    val completed: Boolean
) {
    /** The icon of the trigger's kind; not part of the payload. */
    val icon: TriggerIcon get() = TriggerIcon.of(type)
}
