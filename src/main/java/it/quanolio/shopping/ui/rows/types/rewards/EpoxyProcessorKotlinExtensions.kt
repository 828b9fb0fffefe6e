package it.quanolio.shopping.ui.rows.types.rewards

import com.airbnb.epoxy.m0_2

fun m0_2.rewardRowSingleItem(modelInitializer: RewardRowSingleItemBuilder.() -> Unit) {
    add(RewardRowSingleItem_().apply(modelInitializer))
}

fun m0_2.rewardsRowListItem(modelInitializer: RewardsRowListItemBuilder.() -> Unit) {
    add(RewardsRowListItem_().apply(modelInitializer))
}
