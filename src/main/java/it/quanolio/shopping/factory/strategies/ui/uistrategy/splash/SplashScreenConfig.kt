package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import it.quanolio.shopping.R

/**
 * The look of the splash screen; every setting has a default, so a factory overrides only what it
 * changes.
 */
interface SplashScreenConfig {
    @get:ColorRes
    val backgroundColor: Int
        get() = R.color.white

    @get:DrawableRes
    val logo: Int
        get() = R.drawable.splash_logo
}
