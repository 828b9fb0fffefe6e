/*
 * Contract for building the reward details content state from a reward and its redeemed flag.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.api.model.rows.RowItem

interface ICreateRewardDetailsContentStateUseCase {

    operator fun invoke(reward: RowItem.Reward, isRedeemed: Boolean): RewardDetailsContentState
}
