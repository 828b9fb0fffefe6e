/*
 * Supplies the email sign-up presenter with data access. Guest creation and the organization
 * lookup are delegated to repositories injected through Koin. Email checking uses the Android
 * email address pattern. Each method is a single delegation, so any threading is left to the
 * caller's Rx chain.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.util.Patterns

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Organization

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class EmailSignUpFragmentInteractor : BaseRxInteractor(),
    EmailSignUpFragmentContract.Interactor, KoinComponent {

    private val guestRepository by inject<IGuestRepository>()
    private val organizationRepository by inject<IOrganizationRepository>()

    override fun createGuest(credentials: SignUpCredentials): Single<Guest> =
        guestRepository.createGuest(credentials)

    override fun verifyEmailPatter(email: String): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * The !! turns a missing organization into a NullPointerException at the call site.
     */
    override fun getOrganization(): Organization = organizationRepository.getOrganization()!!
}
