/*
 * createIntent puts the tapped id, the ids to page through and the JSON list in three extras.
 * createPresenter reads the JSON back under the same key and gives it to ActivityDetailsPresenter,
 * and each page's content is an ActivityDetailsContentFragment.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.content.Context
import android.content.Intent
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentFragment

/**
 * Pages through activity details; the activitys come serialized in the intent.
 */
class ActivityDetailsActivity :
    ViperDetailsActivity<ActivityDetailsContract.View, RowItem.Activity>(),
    ActivityDetailsContract.View {

    override fun getMiddleButtonText(): String? = null

    companion object {
        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"

        fun createIntent(
            context: Context,
            initialId: Int,
            allIds: IntArray,
            toJson: String
        ) = Intent(context, ActivityDetailsActivity::class.java).apply {
            // These two keys are literal strings, so any code that reads them must use exactly the
            // same spelling.
            putExtra("selectedObjectId", initialId)
            putExtra("detailsObjectsIds", allIds)
            putExtra(SERIALIZED_DETAILS_LIST, toJson)
        }
    }

    /**
     * getStringExtra returns null if the activity was started without createIntent's extra, and
     * that null goes to the presenter.
     */
    override fun createPresenter(): ViperPresenter<ActivityDetailsContract.View> =
        ActivityDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))

    override fun createContentFragment(): DetailsContentFragment<RowItem.Activity> =
        ActivityDetailsContentFragment()
}
