package it.quanolio.shopping

/**
 * Switches for features that can be turned on or off per build.
 */
object FeatureFlags {
    /** A redeemed prize opens the redemption ticket (code and countdown) instead of a snack bar. */
    const val SHOW_REDEMPTION_SCREEN = true
}
