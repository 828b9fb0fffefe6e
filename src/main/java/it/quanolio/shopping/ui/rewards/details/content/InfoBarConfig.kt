/*
 * Icon resource and text for the reward's optional info bar.
 */
package it.quanolio.shopping.ui.rewards.details.content

data class InfoBarConfig(
    val iconRes: Int,
    val infoText: String
)
