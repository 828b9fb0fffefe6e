/*
 * Defines the reward details view, an interactor that must be given the serialized reward list,
 * and the routing, plus a module that hands out their implementations.
 */
package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface RewardDetailsContract {

    interface View : ViperDetailsView<RowItem.Reward>

    interface Interactor : IViperDetailsInteractor<RowItem.Reward> {
        fun setData(serializedItems: String)
    }

    interface Routing : IViperDetailsRouting

    class Module {
        /**
         * Each accessor returns what BaseModule already holds when that is non-null, and otherwise
         * builds a fresh default instance on every call.
         */
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor = getInteractor()
                ?: RewardDetailsInteractor()

            override fun routing(): Routing = getRouting()
                ?: RewardDetailsRouting()
        }
    }
}
