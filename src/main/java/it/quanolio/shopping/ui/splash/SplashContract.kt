/*
 * Declares the VIPER parts of the start-up screen. SplashActivity implements View: it sends
 * lifecycle and SplashEvent items through uiEvents, and it shows the config, idle flag and retry
 * dialog it is given. Interactor holds the loading steps, as plain calls, Completables and
 * Singles. Routing opens the next screen or records a link or push destination. Module hands out
 * the interactor and the routing.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * The start-up screen: it makes sure a guest exists, refreshes what the app needs and routes on.
 */
interface SplashContract {
    interface View : ViperView {
        /**
         * Nullable here, though SplashActivity returns its PublishSubject, so a subscriber sees
         * only the items sent after it subscribes.
         */
        val uiEvents: Observable<UiEvent>?

        fun setSplashScreenConfig(config: SplashScreenConfig)

        /**
         * What the app was started with (link, tapped push, extras); null when there is no intent.
         */
        fun getAppStartData(): AppStartData?

        fun setIdle(idle: Boolean)

        /**
         * SplashActivity closes any open retry dialog first and makes the new one non-cancellable,
         * so its button, which sends RetryButtonClicked, is the only way out.
         */
        fun showRetryDialog(message: String)

        /**
         * SplashActivity answers by sending LogoutHandled on uiEvents.
         */
        fun handleLogoutCompleted()
    }

    interface Interactor : ViperRxInteractor {
        fun getSplashScreenConfig(): SplashScreenConfig

        fun getMallGroupStrategy(): MallGroupStrategy

        fun trackAppStarted()

        fun expireRowsAndRegionsCache()

        fun refreshDynamicDemographics(): Completable

        fun hasUnsetRequiredDemographics(): Single<Boolean>

        fun hasGuest(): Boolean

        fun isFacebookProfileLoggedIn(): Boolean

        fun isLoggedIn(): Boolean

        fun logOutFacebook()

        /**
         * Reports its outcome through one of the two callbacks rather than through a Completable.
         */
        fun logout(requestCompleted: () -> Unit, requestFailed: () -> Unit)

        fun createAnonymousGuest(): Single<Guest>

        fun refreshGuest(): Single<Guest>

        fun updateGuest(guest: Guest)

        fun shouldUpgradeProfile(): Boolean

        fun refreshOrganization(): Completable

        fun appStartedWithExtras(extras: Bundle)
    }

    interface Routing : ViperRxRouting<Activity?> {
        fun goToMallSelector()

        fun goToUpgradeProfile()

        fun redirectBasedOnFirstUse()

        fun goToDynamicDemographics()

        /**
         * There are two overloads: one takes an opened link, the other the data of a tapped
         * notification.
         */
        fun setDeeplinkDestination(deeplinkUri: Uri)

        fun setDeeplinkDestination(pushData: QuanolioPushData)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the interactor preset in BaseModule when there is one, otherwise a new
             * SplashInteractor on each call; routing() works the same way.
             */
            override fun interactor(): Interactor = interactor ?: SplashInteractor()
            override fun routing(): Routing = routing ?: SplashRouting()
        }
    }
}
