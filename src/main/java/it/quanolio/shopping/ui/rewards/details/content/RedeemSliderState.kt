/*
 * Look and enabled state of the redeem slider; isExpanded defaults to false.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.annotation.DrawableRes

data class RedeemSliderState(
    val text: String,
    @DrawableRes val backgroundRes: Int,
    val isEnabled: Boolean,
    val isExpanded: Boolean = false
)
