/*
 * Top-level status bar helpers for any ComponentActivity, exposed to Java under the class name
 * TopBarConfigKt. They repeat the steps of TopBarConfig's private helpers and reuse its public
 * color setter and default icon color, so calling them initializes the TopBarConfig object.
 */
@file:JvmName("TopBarConfigKt")

package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.activity.ComponentActivity

import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.util.BitFlagsUtil
import it.quanolio.shopping.util.widgets.UIUtils

/**
 * A null icon color falls back to TopBarConfig's default; full screen sets the cutout mode only on
 * API 28 and later.
 */
fun configStatusBar(activity: ComponentActivity, statusbarConfig: StatusbarConfig) {
    val window = activity.window
    TopBarConfig.setStatusBarColor(window,activity, statusbarConfig.statusBarColor)
    UIUtils.setStatusIconsColor(statusbarConfig.statusIconsColor ?: TopBarConfig.defaultStatusIconsColor, window)
    if (statusbarConfig.showFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.setFlags (
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

fun drawBelowStatusBar(window: Window) {
    // systemUiVisibility and these flags are deprecated from API 30, hence the suppressions; the
    // flags are written only when the check reports them unset.
    @Suppress("DEPRECATION")
    if (!BitFlagsUtil.isFlagSet(window.decorView.systemUiVisibility, View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = BitFlagsUtil.setFlag(
            window.decorView.systemUiVisibility,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
    }
}
