/*
 * Lets the view model open a browser without holding a Context.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

interface ICompetitionDetailsNavigator {
    fun openBrowser(url: String)
}
