package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.p_2
import io.reactivex.y_2

import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState

import g5.BaseInteractor
import k5.BaseRouting
import l5.ContextProvider
import l5.RouterHost

interface MallInfoContract {

    /**
     * The interactor and routing come from the companion, so a preset instance replaces the
     * default. While none is set, each call builds a new default instance.
     */
    class Module {

        companion object : BaseModule<Interactor, Routing>() {
            // Falls back to the default implementations when none has been provided
            override fun interactor(): Interactor = interactor ?: MallInfoInteractor()
            override fun routing(): Routing = routing ?: MallInfoRouting()
        }
    }

    /**
     * The presenter drives this view through setState and the show/hide calls. User actions travel
     * back through uiEvents.
     */
    interface View: ContextProvider {
        fun showOpeningHoursButton()
        fun hideOpeningHoursButton()

        fun showParkingButton()
        fun hideParkingButton()

        fun showVisitUsButton()
        fun hideVisitUsButton()

        fun setState(state: MallInfoState)

        val args: Bundle

        override fun getContext(): Context

        fun showGoToRewardsDialog()

        /**
         * Clicks and load requests reach the presenter only through this stream, never through
         * direct calls.
         */
        val uiEvents: p_2<UiEvent>
    }

    interface Interactor: BaseInteractor {
        override fun attach()
        override fun detach(isFinishing: Boolean)

        val today: Int

        fun shouldDisplayParkingButton(): Boolean
        fun hasParking(): Boolean
        fun shouldRequireLogin(): Boolean

        fun logParkingButtonClicked()
        fun getVisitUsCardConfigs(): y_2<List<CardConfig>>
        fun getOpeningHours(): y_2<List<OpeningHoursModel>>
    }

    interface Routing: BaseRouting<Activity> {
        override fun attach(host: RouterHost)
        override fun detach(isFinishing: Boolean)

        val relatedContext: Context?
        val isContextAttached: Boolean
        fun goToParking()
        fun goToRewards()
        fun goToVisitUs(cards: List<CardConfig>)
    }
}
