package it.quanolio.shopping.ui.rows.types.rewards.list.model

import it.quanolio.shopping.api.model.rows.RowItem

/**
 * A row of the rewards list: the category chips, the text above the exclusive rewards, or a reward.
 */
sealed class RewardsListItemType {
    data class Categories(val items: List<RewardCategoryModel>) : RewardsListItemType()
    data class ExclusiveSeparator(val message: String) : RewardsListItemType()
    data class Reward(val item: RowItem.Reward) : RewardsListItemType()
}

/**
 * A category chip: "All" or one of the rewards' categories; isSelected marks the chosen one.
 */
sealed class RewardCategoryModel {
    abstract val name: String
    abstract val isSelected: Boolean

    data class AllCategory(override val name: String, override val isSelected: Boolean) : RewardCategoryModel()
    data class CustomCategory(override val name: String, override val isSelected: Boolean) : RewardCategoryModel()
}
