/*
 * Contract for the sign-in screen's visuals, implemented by DefaultSignInScreenConfig.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.Drawable

import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * Interface for retrieving essential UI elements of the Sign-In screen.
 */
interface SignInScreenConfig {
    /**
     * Nullable, since an implementation may have no drawable.
     */
    val background: Drawable?
    val title: String
    val subtitle: String
    val emailButtonConfig: QuanolioButtonConfig
    val statusBarIconColor: StatusbarConfig.StatusIconsColor
    /**
     * In DefaultSignInScreenConfig these hold resolved colour ints, not resource ids.
     */
    val plainTextColor: Int
    val actionTextColor: Int
}
