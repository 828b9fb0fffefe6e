/*
 * Shows a screen with a top bar and a list of option rows about points and rewards. onCreate sets
 * the layout, builds the title from a localized string, and passes it to setupTopBar. It then asks
 * PointsRewardsOptionsItemsFactory for the rows, already filtered by their show conditions, and
 * hands them to OptionListItemsAdapter in a vertical list.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.OptionListItemsAdapter
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.containsUpperCase
import it.quanolio.shopping.util.widgets.topbar.TopBar

class PointsRewardsInfoActivity : AppCompatActivity() {

    private fun setupAdapter(list: List<OptionListItem>) {
        findViewById<RecyclerView>(R.id.options_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.options_rv).adapter = OptionListItemsAdapter(this, list)
    }

    private fun setupTopBar(title: String) {
        configTopBar(
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(title)
                .setBackButtonType(BackButtonType.DefaultBackButton {
                    // The back button closes this activity and returns to whichever screen started
                    // it.
                    finish()
                })
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setupTopBar and setupAdapter, because both look up topBar and
        // options_rv in this layout.
        setContentView(R.layout.activity_points_info)

        // The title is points_and_prizes formatted with the uncounted plural of points,
        // capitalized for English.
        getString(
            R.string.points_and_prizes,
            Plural.points(PluralType.NonCounted()).capitalizeFor("en")
        ).let { title ->
            // Capitalize the title only when it has no upper case letters at all
            setupTopBar(
                if (!title.containsUpperCase()) {
                    title.capitalize()
                } else title
            )
        }

        setupAdapter(PointsRewardsOptionsItemsFactory(this).getItems())
    }
}
