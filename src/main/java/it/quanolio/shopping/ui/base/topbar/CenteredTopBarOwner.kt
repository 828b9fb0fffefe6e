package it.quanolio.shopping.ui.base.topbar

/**
 * An activity with a centered top bar that its fragments configure.
 */
interface CenteredTopBarOwner {
    fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig)

    fun configToolbarBackButton(backButtonType: BackButtonType)
}
