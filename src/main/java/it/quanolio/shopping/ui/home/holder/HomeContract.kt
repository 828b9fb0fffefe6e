/*
 * Declares the home tab's VIPER contract. The view exposes a subject of UI events and draws
 * dialogs, the profile header, point highlighting and one- or two-step onboarding. The interactor
 * answers onboarding and login questions and preloads actions, and the routing runs the
 * first-login action. Module's companion returns BaseModule's interactor or routing, or a new
 * HomeInteractor or HomeRouting when that is null.
 */
package it.quanolio.shopping.ui.home.holder

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.subjects.Subject
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

interface HomeContract {

    interface View : ViperView {
        /**
         * A Subject is both observer and observable, so events can be pushed into it and observed
         * through the same object.
         */
        val uiEvents: Subject<UiEvent>

        fun showCheckInDialog(isPointsCheckIn: Boolean)
        fun showProfileInfo()
        fun hideProfileInfo()
        fun highlightPoints()
        fun stopHighlightingPoints()
        fun showMallInfo()
        fun showOneStepCurrentUserOnboarding()
        fun showTwoStepCurrentUserOnboarding()
    }

    interface Interactor : ViperRxInteractor {
        fun hasShownNewHomeTabOnboarding(): Boolean
        fun isUserLoggedIn(): Boolean
        fun preloadActions()
        fun setHasSeenNewHomeTabOnboarding()
    }

    interface Routing : ViperRxRouting<Activity> {
        /** Gives the points for the first log in once, with its dialog (AuthFacade). */
        fun attemptFirstLoginAction()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: HomeInteractor()
            override fun routing(): Routing = routing ?: HomeRouting()
        }
    }
}
