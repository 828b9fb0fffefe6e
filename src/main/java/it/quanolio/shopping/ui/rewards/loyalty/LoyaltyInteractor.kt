/*
 * Answers the loyalty presenter's questions and forwards its actions: whether the locally stored
 * guest has a tier, a first-login attempt, and screen analytics. Each call delegates straight to a
 * dependency that Koin injects lazily, and the class keeps no state beyond those references.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.content.Context
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LoyaltyInteractor :
    BaseRxInteractor(),
    LoyaltyContract.Interactor,
    KoinComponent {
    private val authFacadeAdapter by inject<IAuthFacadeAdapter>()

    private val eventsFacadeLogger by inject<IEventsLogger>()

    private val guestRepository by inject<IGuestRepository>()

    /**
     * Tiers count as enabled only when a local guest exists and its tier is non-null, so a missing
     * guest also yields false.
     */
    override fun areTiersEnabled(): Boolean {
        val tier = guestRepository.localGuest?.tier

        return tier != null
    }

    /**
     * The context may be null and is passed on unchanged to the auth adapter.
     */
    override fun attemptFirstLoginAction(context: Context?) {
        authFacadeAdapter.attemptFirstLoginAction(context)
    }

    override fun logSearchClick(screen: AnalyticsEvent.ScreenEnum) {
        eventsFacadeLogger.logSearchClicked(screen)
    }

    override fun logStarted(screen: AnalyticsEvent.ScreenEnum) {
        eventsFacadeLogger.logScreenStarted(screen)
    }

    override fun logStopped(screen: AnalyticsEvent.ScreenEnum) {
        eventsFacadeLogger.logScreenStopped(screen)
    }
}
