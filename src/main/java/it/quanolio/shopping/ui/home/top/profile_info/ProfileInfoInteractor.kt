/*
 * Reads the repository's locally stored guest to supply the presenter with the first name, the
 * tier and whether tiers apply. It also logs the tier info card click and hands the onboarding
 * decision to OnboardingChecker. Each getter reads the guest again on every call, so answers
 * follow whatever guest the repository holds at that moment.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Maybe
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileInfoInteractor : BaseRxInteractor(), ProfileInfoContract.Interactor, KoinComponent {

    // Dependencies are resolved lazily from the Koin root scope
    private val eventLogger: IEventsLogger by inject()

    private val guestRepository: IGuestRepository by inject()

    /**
     * A missing guest or name becomes an empty string, which the filter turns into an empty Maybe
     * that completes without a value; "Anna" is emitted as is.
     */
    override fun getFirstName(): Maybe<String> = Single.fromCallable { guest?.firstName ?: "" }
            .filter { it.isNotEmpty() }

    /**
     * A getter, not a stored field, so no guest is cached here.
     */
    private val guest: Guest? get() = guestRepository.localGuest

    override fun areTiersEnabled() = guest?.tier != null

    override fun getTier(): Tier? = guest?.tier

    override fun logTierInfoCardOpenClick() {
        eventLogger.logClickEvent(
                AnalyticsEvent.TypeEnum.CLICKED_OPEN_TIER_INFO_CARD
        )
    }

    override fun shouldStartOnBoardingTour(): Boolean = OnboardingChecker.shouldStartOnboardingTour()
}
