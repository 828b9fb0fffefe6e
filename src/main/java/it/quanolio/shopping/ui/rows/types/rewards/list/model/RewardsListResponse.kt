package it.quanolio.shopping.ui.rows.types.rewards.list.model

import it.quanolio.shopping.api.model.rows.RowItem

/**
 * A see-all rewards list; description is the text above its exclusive rewards.
 */
data class RewardsListResponse(
    val items: List<RowItem.Reward>,
    val description: String
)
