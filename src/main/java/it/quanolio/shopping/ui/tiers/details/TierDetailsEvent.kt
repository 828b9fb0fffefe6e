/*
 * What the tier details screen reports: the tier id from its intent, and back and info taps.
 */
package it.quanolio.shopping.ui.tiers.details

sealed class TierDetailsEvent {
    data class TierIdObtained(val id: Int) : TierDetailsEvent()
    object BackArrowClicked : TierDetailsEvent()
    object InfoClicked : TierDetailsEvent()
}
