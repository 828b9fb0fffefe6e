/*
 * Opens a URL through a helper on the injected Context.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import android.content.Context
import it.quanolio.shopping.util.openUrlInBrowser

class CompetitionDetailsNavigator(private val context: Context) : ICompetitionDetailsNavigator {
    override fun openBrowser(url: String) {
        context.openUrlInBrowser(url)
    }
}
