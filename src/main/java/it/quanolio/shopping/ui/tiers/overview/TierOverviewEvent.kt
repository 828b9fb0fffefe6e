/*
 * The only input the tier overview reports: the get-points button was tapped.
 */
package it.quanolio.shopping.ui.tiers.overview

sealed class TierOverviewEvent {
    object GetPointsButtonClicked : TierOverviewEvent()
}
