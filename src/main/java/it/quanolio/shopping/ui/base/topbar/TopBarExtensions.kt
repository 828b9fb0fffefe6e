package it.quanolio.shopping.ui.base.topbar

import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig
import it.quanolio.shopping.util.widgets.topbar.TopBar

/**
 * Applies the status bar and toolbar settings to this activity's top bar (TopBarConfig.configTopBar).
 */
fun AppCompatActivity.configTopBar(topBar: TopBar?, statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) =
    TopBarConfig.configTopBar(topBar, this, statusbarConfig, toolbarConfig)

/** The same for an activity without a top bar view: only the status bar and the action bar. */
fun AppCompatActivity.configTopBar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) =
    TopBarConfig.configTopBar(null, this, statusbarConfig, toolbarConfig)

@JvmName("configActivityTopBar")
fun configTopBar(activity: AppCompatActivity, topBar: TopBar?, statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) =
    TopBarConfig.configTopBar(topBar, activity, statusbarConfig, toolbarConfig)
