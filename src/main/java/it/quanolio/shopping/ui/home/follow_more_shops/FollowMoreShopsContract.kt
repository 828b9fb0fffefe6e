/*
 * Declares the follow-more-shops VIPER parts. The View publishes UiEvents and shows the title,
 * list and shops. The Interactor loads a row's shops and logs screen start and stop. The Routing
 * opens shop pages or search, or closes the screen, and the Module companion supplies the
 * interactor and routing.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * The shops of a posts row, each with a follow button ("follow more shops").
 */
interface FollowMoreShopsContract {

    interface View : ViperView {
        val uiEvents: Observable<UiEvent>
        fun configToolbarWithTitle(title: String)
        fun setupList(rowTitle: String)
        fun showShops(shops: List<Shop>)
    }

    interface Interactor : ViperRxInteractor {
        /**
         * A Single, so a row's shops arrive once per call, or the call fails once.
         */
        fun getShops(rowId: Int): Single<List<Shop>>
        fun logScreenStartEvent()
        /**
         * Takes the same row type and id that the activity sends with OnStop.
         */
        fun logScreenStopEvent(rowType: RowType, rowId: Int)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun openDetailsOrShopPosts(shop: Shop, shops: List<Shop>)
        fun finishActivity()
        fun goToSearch()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the interactor BaseModule holds when it is not null, otherwise a new
             * FollowMoreShopsInteractor; routing follows the same rule.
             */
            override fun interactor(): Interactor = interactor ?: FollowMoreShopsInteractor()
            override fun routing(): Routing = routing ?: FollowMoreShopsRouting()
        }
    }
}
