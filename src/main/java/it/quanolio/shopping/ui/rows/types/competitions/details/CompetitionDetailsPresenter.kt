package it.quanolio.shopping.ui.rows.types.competitions.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

/**
 * The competitions to page through arrive serialized with the intent; they are handed to the
 * interactor before the content asks for them.
 */
class CompetitionDetailsPresenter(private val serializedItems: String?) :
    ViperDetailsPresenter<RowItem.Competition, CompetitionDetailsContract.View, CompetitionDetailsContract.Interactor, CompetitionDetailsContract.Routing>() {

    override fun attachView(view: CompetitionDetailsContract.View?) {
        serializedItems?.let { interactor.setData(it) }
        super.attachView(view)
    }

    override fun createInteractor(): CompetitionDetailsContract.Interactor = CompetitionDetailsContract.Module.interactor()

    override fun createRouting(): CompetitionDetailsContract.Routing = CompetitionDetailsContract.Module.routing()
}
