/*
 * Declares the profile header's VIPER contract. The view publishes UI events and takes states,
 * display-mode switches, a pulse, the tier card and picture requests. The interactor supplies the
 * first name as a Maybe, tier settings and the onboarding check, and the routing opens the points
 * screen. Module's companion returns BaseModule's interactor or routing, or a new
 * ProfileInfoInteractor or ProfileInfoRouting when that is null.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Maybe
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState

interface ProfileInfoContract {

    interface View : ViperView {
        val uiEvents: PublishSubject<UiEvent>

        fun setState(state: ProfileInfoState)
        fun openTierOverviewCard()
        fun pulsate()
        fun setHomeDisplayMode()
        fun setLoyaltyDisplayMode()
        fun showProfilePicture()
        fun showProfilePictureAndTier(tier: Tier)
    }

    interface Interactor : ViperRxInteractor {
        fun getFirstName(): Maybe<String>
        fun areTiersEnabled(): Boolean
        fun getTier(): Tier?
        fun logTierInfoCardOpenClick()
        fun shouldStartOnBoardingTour(): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToPointsScreen()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: ProfileInfoInteractor()
            override fun routing(): Routing = routing ?: ProfileInfoRouting()
        }
    }
}
