package it.quanolio.shopping.util.onboarding

import it.quanolio.shopping.util.SharedPrefs

/**
 * First-use state, kept in SharedPrefs. SplashRouting sets NEW_HOME_TAB_TOUR when it routes the
 * first start to the intro or registration. The onboarding tour ends with the quick guide on the
 * shop list, marked shown by ShopFragment.
 */
object OnboardingChecker {

    /**
     * True only before the first start has been routed.
     */
    fun shouldStartAppIntro(): Boolean = !SharedPrefs.contains(SharedPrefs.Key.NEW_HOME_TAB_TOUR)

    /**
     * True until one of the shop-list quick guides has been shown.
     */
    fun shouldStartOnboardingTour(): Boolean =
        !SharedPrefs.getBoolean(SharedPrefs.Key.QG_FOLLOW_SHOPS_SHOWN) &&
            !SharedPrefs.getBoolean(SharedPrefs.Key.QG_ADJUST_SHOPS_SHOWN)

    fun markQuickGuideFollowShopsAsShown() {
        SharedPrefs.put(SharedPrefs.Key.QG_FOLLOW_SHOPS_SHOWN, true)
    }

    fun markQuickGuideAdjustShopsAsShown() {
        SharedPrefs.put(SharedPrefs.Key.QG_ADJUST_SHOPS_SHOWN, true)
    }
}
