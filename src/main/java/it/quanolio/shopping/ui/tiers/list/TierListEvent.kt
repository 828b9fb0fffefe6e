/*
 * What the tier list reports: its creation, a retry and a tapped tier id.
 */
package it.quanolio.shopping.ui.tiers.list

sealed class TierListEvent {
    object ViewCreated : TierListEvent()
    object TryAgainClicked : TierListEvent()
    data class TierItemClicked(val tierId: Int) : TierListEvent()
}
