package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.ColorRes
import it.quanolio.shopping.R

/**
 * How a screen wants the status bar: its colour (a colour resource), the colour of its icons
 * (null: the app's default) and whether the screen is full screen.
 */
class StatusbarConfig(
    @ColorRes val statusBarColor: Int,
    val statusIconsColor: StatusIconsColor?,
    val showFullScreen: Boolean
) {
    enum class StatusIconsColor {
        LIGHT, DARK
    }

    class Builder {
        @ColorRes
        private var statusBarColor: Int = R.color.white
        private var statusIconsColor: StatusIconsColor? = null

        fun setStatusBarColor(@ColorRes color: Int) = apply { statusBarColor = color }

        fun setStatusIconsColor(color: StatusIconsColor?) = apply { statusIconsColor = color }

        fun build() = StatusbarConfig(statusBarColor, statusIconsColor, showFullScreen = false)
    }

    companion object {
        /** The app's default status bar. */
        val noOverrides: StatusbarConfig = Builder().build()

        /** A transparent status bar over a full-screen window. */
        val showFullScreen: StatusbarConfig = StatusbarConfig(android.R.color.transparent, null, true)
    }
}
