/*
 * Lets model-building code add the reward models by configuring the Epoxy-generated subclasses in
 * a builder lambda, in the form rewardsRowListItem { ... }.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.rewardRowSingleItem(modelInitializer: RewardRowSingleItemBuilder.() -> Unit) {
    add(RewardRowSingleItem_().apply(modelInitializer))
}

fun ModelCollector.rewardsRowListItem(modelInitializer: RewardsRowListItemBuilder.() -> Unit) {
    add(RewardsRowListItem_().apply(modelInitializer))
}
