/*
 * Defines the contract for the mall info screen: a passive view with button visibility toggles, a
 * state setter and a stream of UI events; an Rx interactor that supplies opening hours, visit-us
 * cards and parking and login flags; and a routing that opens parking, rewards or visit-us.
 * Interactor and routing each pair attach with detach(isFinishing). The routing attaches to a
 * ContextHolder. The nested Module's companion hands out the interactor and routing held by
 * BaseModule when they are non-null, and new default instances otherwise.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface MallInfoContract {

    class Module {

        companion object : BaseModule<Interactor, Routing>() {
            // Falls back to the default implementations when none has been provided
            override fun interactor(): Interactor = interactor ?: MallInfoInteractor()
            override fun routing(): Routing = routing ?: MallInfoRouting()
        }
    }

    interface View: ViperView {
        fun showOpeningHoursButton()
        fun hideOpeningHoursButton()

        fun showParkingButton()
        fun hideParkingButton()

        fun showVisitUsButton()
        fun hideVisitUsButton()

        fun setState(state: MallInfoState)

        /**
         * Redeclared with a non-null Kotlin return type, so implementations must always return a
         * Context.
         */
        override fun getContext(): Context

        fun showGoToRewardsDialog()

        /**
         * The fragment backs this with a PublishSubject and emits a MallInfoEvent on each button
         * click and twice when its view is created.
         */
        val uiEvents: Observable<UiEvent>
    }

    interface Interactor: ViperRxInteractor {
        override fun attach()
        override fun detach(isFinishing: Boolean)

        val today: Int

        fun shouldDisplayParkingButton(): Boolean
        fun hasParking(): Boolean
        fun shouldRequireLogin(): Boolean

        fun logParkingButtonClicked()
        fun getVisitUsCardConfigs(): Single<List<CardConfig>>
        fun getOpeningHours(): Single<List<OpeningHoursModel>>
    }

    interface Routing: ViperRxRouting<Activity> {
        override fun attach(host: ContextHolder)
        override fun detach(isFinishing: Boolean)

        fun goToParking()
        fun goToRewards()
        fun goToVisitUs(cards: List<CardConfig>)
    }
}
