/*
 * Maps a tier's icon code to one of five bundled tier drawables, for both the API Tier model and
 * the UI TierData model, and checks whether a guest has a tier.
 */
package it.quanolio.shopping.ui.tiers

import android.graphics.drawable.Drawable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.util.resource.IResourceProvider

/**
 * Matching is exact and case-sensitive: only "I" to "V" resolve, so any other code, such as "i" or
 * "VI", returns null and callers must handle a missing icon.
 */
fun Tier.getTierIcon(resourceProvider: IResourceProvider): Drawable? =
    when (icon) {
        "I" -> resourceProvider.getDrawable(R.drawable.ic_tier_01)
        "II" -> resourceProvider.getDrawable(R.drawable.ic_tier_02)
        "III" -> resourceProvider.getDrawable(R.drawable.ic_tier_03)
        "IV" -> resourceProvider.getDrawable(R.drawable.ic_tier_04)
        "V" -> resourceProvider.getDrawable(R.drawable.ic_tier_05)
        else -> null
    }

/**
 * This repeats the Tier mapping, so a new code must be added to both when blocks to keep them in
 * step.
 */
fun TierData.getTierIcon(resourceProvider: IResourceProvider): Drawable? =
    when (icon) {
        "I" -> resourceProvider.getDrawable(R.drawable.ic_tier_01)
        "II" -> resourceProvider.getDrawable(R.drawable.ic_tier_02)
        "III" -> resourceProvider.getDrawable(R.drawable.ic_tier_03)
        "IV" -> resourceProvider.getDrawable(R.drawable.ic_tier_04)
        "V" -> resourceProvider.getDrawable(R.drawable.ic_tier_05)
        else -> null
    }

fun Guest.hasTier() = this.tier != null
