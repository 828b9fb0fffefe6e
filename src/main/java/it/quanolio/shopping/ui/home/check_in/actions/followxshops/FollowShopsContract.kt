/*
 * Declares the VIPER pieces of the follow-X-shops action. The view reports FollowShopsEvent values
 * and shows the status of sending. The interactor loads shops and sends the followed shop ids,
 * giving an ActionResult, and routing opens the reward success screen. Module falls back to
 * FollowShopsInteractor and FollowShopsRouting when BaseModule's getters return null.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

interface FollowShopsContract {
    interface View : ViperView {
        val uiEvents: Observable<FollowShopsEvent>

        fun showLoading()
        fun showLongLoading()
        fun showError()
        fun showSuccess(message: String)
    }

    interface Interactor : ViperRxInteractor {
        /**
         * Returns a plain list, not an Rx type, so it runs on the caller's thread.
         */
        fun loadShops(): List<Shop>
        /**
         * The Single gives the action's result for the followed ids, or an error.
         */
        fun followXShops(shopIds: List<Int>): Single<ActionResult>
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToActionRewardSuccessScreen(title: String, message: String, rewardCardConfig: RowRewardCardConfig)
    }

    class Module {
        companion object : BaseModule<FollowShopsContract.Interactor, FollowShopsContract.Routing>() {
            override fun interactor(): FollowShopsContract.Interactor = FollowShopsContract.Module.getInteractor() ?: FollowShopsInteractor()

            override fun routing(): FollowShopsContract.Routing = FollowShopsContract.Module.getRouting() ?: FollowShopsRouting()
        }
    }
}
