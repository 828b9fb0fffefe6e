/*
 * Carries out the details screen's navigation through the given context, either back to the main
 * screen on the rewards tab or out to a URL in a browser.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import android.content.Context
import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.util.openUrlInBrowser

class ActivityDetailsNavigator(
    private val context: Context
): IActivityDetailsNavigator {

    override fun goToRewardsTab() {
        Intent(context, MainActivity::class.java)
            .apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
            .apply { putExtra("SELECT_TAB_ONCE", R.id.tab_rewards) }
            .let(context::startActivity)
    }

    override fun openBrowser(url: String) {
        context.openUrlInBrowser(url)
    }
}
