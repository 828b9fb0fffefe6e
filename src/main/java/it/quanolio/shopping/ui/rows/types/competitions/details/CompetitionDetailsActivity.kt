/*
 * Opens the paged competition details screen and wires its parts together. createIntent packs the
 * selected id, every id to page through and the competitions as one JSON string into the intent.
 * createPresenter reads that JSON back and hands it to the presenter, and createContentFragment
 * supplies the fragment that shows a single competition.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.content.Context
import android.content.Intent
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentFragment

/**
 * Pages through competition details; the competitions come serialized in the intent.
 */
class CompetitionDetailsActivity :
    ViperDetailsActivity<CompetitionDetailsContract.View, RowItem.Competition>(),
    CompetitionDetailsContract.View {

    /**
     * No middle-button label; the interactor's shouldShowMiddleButton also returns false for every
     * competition.
     */
    override fun getMiddleButtonText(): String? = null

    companion object {
        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"

        fun createIntent(
            context: Context,
            initialId: Int,
            allIds: IntArray,
            toJson: String
        ) = Intent(context, CompetitionDetailsActivity::class.java).apply {
            putExtra("selectedObjectId", initialId)
            putExtra("detailsObjectsIds", allIds)
            putExtra(SERIALIZED_DETAILS_LIST, toJson)
        }
    }

    /**
     * getStringExtra returns null when the intent lacks this extra; the presenter then passes
     * nothing on to the interactor.
     */
    override fun createPresenter(): ViperPresenter<CompetitionDetailsContract.View> =
        CompetitionDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))

    override fun createContentFragment(): DetailsContentFragment<RowItem.Competition> =
        CompetitionDetailsContentFragment()
}
