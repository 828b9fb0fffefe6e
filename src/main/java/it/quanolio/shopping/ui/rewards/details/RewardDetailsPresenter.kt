package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

/**
 * The rewards to page through arrive serialized with the intent; they are handed to the interactor
 * before the content asks for them.
 */
class RewardDetailsPresenter(private val serializedItems: String?) :
    ViperDetailsPresenter<RowItem.Reward, RewardDetailsContract.View, RewardDetailsContract.Interactor, RewardDetailsContract.Routing>() {

    override fun attachView(view: RewardDetailsContract.View?) {
        serializedItems?.let { interactor.setData(it) }
        super.attachView(view)
    }

    override fun createInteractor(): RewardDetailsContract.Interactor = RewardDetailsContract.Module.interactor()

    override fun createRouting(): RewardDetailsContract.Routing = RewardDetailsContract.Module.routing()
}
