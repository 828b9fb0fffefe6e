/*
 * Supplies the sign-in/sign-up holder with the stored organization, a check for unset demographics
 * and sign-up tracking. All three go through Koin-injected repositories and the aggregate tracker.
 */
package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Organization
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SignInSignUpActivityInteractor : BaseRxInteractor(), SignInSignUpActivityContract.Interactor, KoinComponent {

    private val organizationRepository: IOrganizationRepository by inject()
    private val demographicsRepository: IDemographicsRepository by inject()
    private val guestRepository: IGuestRepository by inject()
    private val tracker: IAggregateTracker by inject()

    /** The organization is stored at start-up (splash), before any sign-in screen opens. */
    override val organization: Organization
        get() = organizationRepository.organization!!

    /**
     * Returns the repository's Single as it is, leaving scheduling to the caller.
     */
    override fun checkDemographics(): Single<Boolean> = demographicsRepository.hasUnsetDemographicsFields()

    override fun logLoggedIn() {
        // Reports the sign-up only when a local guest is stored; otherwise nothing is tracked.
        guestRepository.localGuest?.let { tracker.signup(it) }
    }
}
