/*
 * Plays the configured redeem-reward sound with the held context, and does nothing when no such
 * sound is set.
 */
package it.quanolio.shopping.domain.common.sound

import android.content.Context

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.play

class PlayRedeemRewardSound(
    private val context: Context,
) : IPlayRedeemRewardSound {

    override operator fun invoke() {
        AppStrategiesFactory.instance.soundStrategy.redeemReward?.play(context)
    }
}
