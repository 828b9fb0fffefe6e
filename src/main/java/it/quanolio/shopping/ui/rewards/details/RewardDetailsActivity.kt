/*
 * Opens the reward details screen on top of a shared VIPER details base. createIntent packs the
 * selected id, the ids to page through and the whole reward list as a serialized string.
 * createPresenter hands that string to the presenter, and createContentFragment supplies the page
 * fragment. No middle button text is offered.
 */
package it.quanolio.shopping.ui.rewards.details

import android.content.Context
import android.content.Intent

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentFragment

class RewardDetailsActivity :
    ViperDetailsActivity<RewardDetailsContract.View, RowItem.Reward>(),
    RewardDetailsContract.View {

    override fun getMiddleButtonText(): String? = null

    companion object {

        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"

        /**
         * Only the serialized-list extra is read back in this class, through the same constant, so
         * renaming that key stays consistent on both sides.
         */
        fun createIntent(
            context: Context,
            selectedObjectId: Int,
            idsToLoad: IntArray,
            allItemsSerialized: String
        ) = Intent(context, RewardDetailsActivity::class.java).apply {
            putExtra("selectedObjectId", selectedObjectId)
            putExtra("detailsObjectsIds", idsToLoad)
            putExtra(SERIALIZED_DETAILS_LIST, allItemsSerialized)
        }
    }

    override fun createPresenter(): ViperPresenter<RewardDetailsContract.View> =
        RewardDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))

    override fun createContentFragment(): DetailsContentFragment<RowItem.Reward> =
        RewardDetailsContentFragment()

}
