package it.quanolio.shopping.factory.strategies.onboarding

import androidx.annotation.IdRes

/**
 * The route of a new user after the welcome screen.
 */
interface OnboardingStrategy {
    /**
     * True: the user picks shop categories to follow (FollowCategoriesActivity) before the main
     * screen.
     */
    val followByCategory: Boolean

    /**
     * The bottom-navigation tab the main screen opens on after the welcome screen.
     */
    @get:IdRes
    val tabAfterWelcome: Int

    /**
     * The quick guide shown over the shop list (RedirectingBottomSheetData or
     * ConfirmableBottomSheetData), or null for none.
     */
    val quickGuideOnShopsList: Any?
}
