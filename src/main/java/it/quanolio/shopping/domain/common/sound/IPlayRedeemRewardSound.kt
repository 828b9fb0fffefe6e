/*
 * Plays the sound for a redeemed reward; takes no input and returns nothing.
 */
package it.quanolio.shopping.domain.common.sound

interface IPlayRedeemRewardSound {
    operator fun invoke()
}
