/*
 * Each navigation method reads relatedContext once and starts at most one screen from it. The four
 * details methods follow one pattern: they serialize the whole item list with the injected Gson,
 * strip placeholder ids with ids(), and pass both, with the tapped id, to the target's
 * createIntent. Films open in the browser instead. Follow-shops and see-all lists get only a
 * description of the row and load their own data.
 */
package it.quanolio.shopping.ui.rows

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.follow_more_shops.FollowMoreShopsActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.RowSeeAllScreen
import it.quanolio.shopping.ui.rows.common.SeeAllDataUrls
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import it.quanolio.shopping.util.openUrlInBrowser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Opens what a row item or a row's "see all" leads to. Details screens get the ids to page through
 * and the items themselves as JSON. Nothing happens while no activity is attached.
 */
class RowsRouting : BaseRxRouting<Activity>(), RowsContract.Routing, KoinComponent {

    /**
     * Koin's inject() is lazy, so Gson is looked up on the first navigation that serializes items,
     * not when the routing is built.
     */
    private val gson: Gson by inject()

    override fun goToRewardsTab() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and finishes the
        // activities above it. The extra carries the rewards tab's resource id.
        relatedContext?.let { context ->
            Intent(context, MainActivity::class.java)
                .apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
                .apply { putExtra("SELECT_TAB_ONCE", R.id.tab_rewards) }
                .let(context::startActivity)
        }
    }

    override fun goToActivityDetails(id: Int, items: List<RowItem.Activity>) {
        relatedContext?.let { context ->
            val json = gson.toJson(items, object : TypeToken<List<RowItem.Activity>>() {}.type)
            // The JSON keeps every item, placeholders included, while ids(items) drops the -1 ids.
            // With items of ids 4, -1 and 9, the array is [4, 9] but the JSON holds three entries.
            context.startActivity(ActivityDetailsActivity.createIntent(context, id, ids(items), json))
        }
    }

    override fun goToPostDetails(id: Int, items: List<RowItem.Post>) {
        relatedContext?.let { context ->
            val json = gson.toJson(items, object : TypeToken<List<RowItem.Post>>() {}.type)
            context.startActivity(PostDetailsActivity.createIntent(context, id, ids(items), json))
        }
    }

    /**
     * A film has no details screen here: its URL opens in the browser.
     */
    override fun goToFilmDetails(url: String) {
        relatedContext?.openUrlInBrowser(url)
    }

    override fun goToRewardDetails(id: Int, items: List<RowItem.Reward>) {
        relatedContext?.let { context ->
            val json = gson.toJson(items, object : TypeToken<List<RowItem.Reward>>() {}.type)
            context.startActivity(RewardDetailsActivity.createIntent(context, id, ids(items), json))
        }
    }

    override fun goToCompetitionDetails(id: Int, items: List<RowItem.Competition>) {
        relatedContext?.let { context ->
            val json = gson.toJson(items, object : TypeToken<List<RowItem.Competition>>() {}.type)
            context.startActivity(CompetitionDetailsActivity.createIntent(context, id, ids(items), json))
        }
    }

    /**
     * No items are passed: the screen gets only the row's id, title and type.
     */
    override fun goToFollowShopsList(rowId: Int, rowTitle: String, rowType: RowType) {
        relatedContext?.let { context ->
            context.startActivity(FollowMoreShopsActivity.createIntent(context, rowId, rowTitle, rowType))
        }
    }

    /**
     * The screen, URLs and title travel together as one ListFragmentData; showSearch goes to the
     * activity as a separate argument.
     */
    override fun goToSeeAllList(screen: RowSeeAllScreen, dataUrls: SeeAllDataUrls, title: String, showSearch: Boolean) {
        relatedContext?.let { context ->
            context.startActivity(
                AllListActivity.createIntent(context, ListFragmentData(screen, dataUrls, title), showSearch)
            )
        }
    }

    /** The ids of the loaded items (placeholders have id -1). */
    private fun ids(items: List<RowItem>): IntArray =
        items.map { it.id }.filter { it != -1 }.toIntArray()
}
