/*
 * Maps a reward to its card config; both the input and the result may be null.
 */
package it.quanolio.shopping.domain.reward

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

interface IMapRewardToItemCardUseCase {
    operator fun invoke(reward: RowItem.Reward?): RowRewardCardConfig?
}
