package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

/**
 * The activitys to page through arrive serialized with the intent; they are handed to the
 * interactor before the content asks for them.
 */
class ActivityDetailsPresenter(private val serializedItems: String?) :
    ViperDetailsPresenter<RowItem.Activity, ActivityDetailsContract.View, ActivityDetailsContract.Interactor, ActivityDetailsContract.Routing>() {

    override fun attachView(view: ActivityDetailsContract.View?) {
        serializedItems?.let { interactor.setData(it) }
        super.attachView(view)
    }

    override fun createInteractor(): ActivityDetailsContract.Interactor = ActivityDetailsContract.Module.interactor()

    override fun createRouting(): ActivityDetailsContract.Routing = ActivityDetailsContract.Module.routing()
}
