/*
 * Navigation targets for the redemption-success flow: show the success screen, or close it.
 */
package it.quanolio.shopping.ui.redemption

import it.quanolio.shopping.ui.navigation.ScreenDestination

internal sealed interface RedemptionSuccessDestinations : ScreenDestination {
    object SuccessScreen : RedemptionSuccessDestinations
    object Close : RedemptionSuccessDestinations
}
