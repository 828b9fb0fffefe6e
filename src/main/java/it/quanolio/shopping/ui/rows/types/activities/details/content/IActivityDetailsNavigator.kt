package it.quanolio.shopping.ui.rows.types.activities.details.content

/**
 * Lets the details view model navigate without holding a Context.
 */
interface IActivityDetailsNavigator {
    fun goToRewardsTab()
    fun openBrowser(url: String)
}
