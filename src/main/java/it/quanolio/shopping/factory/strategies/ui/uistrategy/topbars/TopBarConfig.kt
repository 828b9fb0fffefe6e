/*
 * Applies status bar and toolbar setup to an AppCompatActivity through its one public entry,
 * configTopBar. That entry makes content lay out beneath the status bar and resets the top bar. It
 * then sets the status bar color, icon color and full-screen flags, styles the top bar and
 * installs its toolbar as the support action bar. The top bar subtype picks the toolbar routine,
 * and with collapse on scroll a listener swaps the status bar color.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configToolbarBackButton
import it.quanolio.shopping.ui.base.topbar.hideToolbar
import it.quanolio.shopping.ui.base.topbar.showToolbar
import it.quanolio.shopping.util.BitFlagsUtil
import it.quanolio.shopping.util.widgets.UIUtils
import it.quanolio.shopping.util.widgets.topbar.TopBar
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar
import it.quanolio.shopping.util.widgets.topbar.search.SearchTopBar

object TopBarConfig {

    /**
     * Read once, when the object is first touched, so AppStrategiesFactory.instance must be ready
     * by then; used when the toolbar config gives no background.
     */
    private val defaultBackgroundDrawable: ColorDrawable = AppStrategiesFactory.instance.defaultTopBarBackground

    private fun configCenteredToolbar(
        toolbar: CenteredTopBar.CenteredToolbar,
        config: ToolbarConfig,
        activity: AppCompatActivity
    ) {
        // Installed first so that the back button setup below, and the display flags later set in
        // configToolBar, act on this toolbar.
        activity.setSupportActionBar(toolbar)
        toolbar.setCenteredTitle(config.title)
        config.titleColor?.let { toolbar.setTitleColor(it) }
        config.customStartViewData?.let { toolbar.setCustomStartView(it) }
        config.customEndViewData?.let { toolbar.setCustomEndView(it) }
        activity.configToolbarBackButton(toolbar, config.backButtonType)
    }

    private fun configSearchToolbar(
        toolbar: Toolbar,
        config: ToolbarConfig,
        activity: AppCompatActivity
    ) {
        activity.setSupportActionBar(toolbar)
        activity.configToolbarBackButton(toolbar, config.backButtonType)
    }

    private fun configStatusBar(activity: AppCompatActivity, config: StatusbarConfig) {
        val window = activity.window
        setStatusBarColor(window, activity, config.statusBarColor)
        // A null icon color in the config falls back to the factory default.
        UIUtils.setStatusIconsColor(config.statusIconsColor ?: defaultStatusIconsColor, window)
        if (config.showFullScreen) {
            // The cutout mode field exists only from API 28, so older devices get full screen
            // without extending into the cutout.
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

    private fun configToolBar(
        topBar: TopBar?,
        activity: AppCompatActivity,
        config: ToolbarConfig,
        statusBarColor : Int
    ) {
        topBar?.let {
            it.setCollapsibleOnScroll(config.collapseOnScroll)
            it.setTopBarBackground(config.toolbarBackground ?: defaultBackgroundDrawable)
            when (it) {
                is CenteredTopBar -> configCenteredToolbar(it.toolbar, config, activity)
                is SearchTopBar -> configSearchToolbar(it.toolbar, config, activity)
                else -> Unit
            }
        }

        // Acts on whatever support action bar is current; if the top bar is null or of another
        // subtype, this is the one set earlier, possibly none.
        activity.supportActionBar?.apply {
            setDisplayUseLogoEnabled(false)
            setDisplayShowTitleEnabled(false)
        }

        if (config.hideToolbar) {
            activity.hideToolbar()
        } else {
            activity.showToolbar()
        }

        if (config.collapseOnScroll) {
            // Registered only when collapsing is on; the expanded state restores the configured
            // color and the collapsed state uses a semi-transparent one.
            topBar?.setExpandStateListener {
                val window = activity.window
                when (it) {
                    TopBar.STATE.EXPANDED  -> setStatusBarColor(window,activity,statusBarColor)
                    TopBar.STATE.COLLAPSED -> setStatusBarColor(window,activity,R.color.semiTransparentStatusbar)

                }
            }
        }
    }

    private fun drawBelowStatusBar(window: Window) {
        // Both layout flags are added together so content extends under the status bar; the write
        // is skipped when the check reports them already set.
        if (!BitFlagsUtil.isFlagSet(window.decorView.systemUiVisibility, View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) {
            window.decorView.systemUiVisibility = BitFlagsUtil.setFlag(
                window.decorView.systemUiVisibility,
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )
        }
    }

    fun configTopBar(
        topBar: TopBar?,
        activity: AppCompatActivity,
        statusbarConfig: StatusbarConfig,
        toolbarConfig: ToolbarConfig
    ) {
        val window = activity.window
        // The toolbar step runs last because it reuses the status bar color for its expand
        // listener.
        drawBelowStatusBar(window)
        topBar?.resetTopBar()
        configStatusBar(activity, statusbarConfig)
        configToolBar(topBar, activity, toolbarConfig,statusbarConfig.statusBarColor)
    }

    /**
     * color is a color resource id resolved through ContextCompat.getColor; a raw ARGB value would
     * not resolve as a resource.
     */
    fun setStatusBarColor(window: Window,activity: Activity, color: Int) {
        window.statusBarColor = ContextCompat.getColor(activity, color)
    }

    /**
     * Public so the top-level configStatusBar can reuse the same fallback.
     */
    val defaultStatusIconsColor: StatusbarConfig.StatusIconsColor =
        AppStrategiesFactory.instance.defaultStatusIconsColor
}
