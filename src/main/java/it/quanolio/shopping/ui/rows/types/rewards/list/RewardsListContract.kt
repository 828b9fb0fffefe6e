package it.quanolio.shopping.ui.rows.types.rewards.list

import android.app.Activity

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType

/**
 * Interface used to define the VIPER [RewardsListPresenter] contract.
 */
interface RewardsListContract {
    /**
     * MVP "view" interface.
     * This interface will be implemented by the [RewardsListFragment].
     */
    interface View : ViperEpoxyListView<RewardsListItemType> {
        /**
         * The fragment answers true when it has no arguments at all.
         */
        fun shouldHideCategories(): Boolean
    }

    /**
     * MVP "interactor" interface.
     * This interface will be implemented by the [RewardsListInteractor].
     */
    interface Interactor : ViperEpoxyListInteractor<RewardsListItemType> {
        /**
         * Fetches items.
         * @param dataUrl Url used to fetch data.
         * @param model Optional selected category.
         * @return Reactive source that emits a list of items.
         */
        fun getItems(dataUrl: String, model: RewardCategoryModel? = null): Single<List<RewardsListItemType>>
    }

    /**
     * MVP "routing" interface.
     */
    interface Routing : ViperRxRouting<Activity> {
        /**
         * Shows the reward details screen.
         * @param index Position in the list.
         * @param ids Ids list.
         * @param itemTypes List of rewards.
         */
        fun goToRewardDetails(index: Int, ids: IntArray, itemTypes: List<RowItem.Reward>)
    }

    /**
     * Presenter initializer.
     * Provides the interactor and the routing, falling back to new instances when none is set.
     */
    class Module {
        /**
         * The companion itself is the module, so interactor() and routing() are reached through
         * Module without creating an instance.
         */
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The instance set on the module is preferred; when none is set, every call creates a
             * new one.
             */
            override fun interactor(): Interactor = interactor ?: RewardsListInteractor()

            override fun routing(): Routing = routing ?: RewardsListRouting()
        }
    }
}
