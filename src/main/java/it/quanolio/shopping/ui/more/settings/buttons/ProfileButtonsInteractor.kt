/*
 * Supplies the profile buttons presenter with analytics logging, profile deletion, sign-out and
 * display strings, and gets each dependency lazily from Koin. Each log method fires exactly one
 * analytics event. deleteProfile returns the API's Completable without subscribing, so the caller
 * chooses threads. getOrgName falls back to the app name when no organization is stored.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Completable
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileButtonsInteractor : BaseRxInteractor(), ProfileButtonsContract.Interactor, KoinComponent {
    private val api: IQuanolioApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val resourcesProvider: IResourceProvider by inject()
    private val organizationRepository: IOrganizationRepository by inject()

    override fun logRequestArchiveClicked() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_REQUEST_ARCHIVE)
    }

    override fun logRequestArchiveSend() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_REQUEST_ARCHIVE_SEND)
    }

    override fun logDeleteProfileClicked() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_DELETE_PROFILE)
    }

    /**
     * Nothing is sent until the presenter subscribes to the returned Completable.
     */
    override fun deleteProfile(): Completable {
        return api.deleteGuest()
    }

    override fun signOut() {
        // The Facebook profile-image reset goes into logOutAndRestart as a lambda, so the adapter
        // decides when it runs.
        authFacadeAdapter.logOutAndRestart { FBUtills.resetFacebookProfileImage() }
    }

    /**
     * The presenter compares typed text against this word to decide whether the delete button is
     * enabled.
     */
    override fun getConfirmationString(): String {
        return resourcesProvider.getString(R.string.delete)
    }

    override fun getOrgName(): String {
        val organization = organizationRepository.organization
        val appName = QuanolioApplication.appContext.getString(R.string.app_name)
        // A null organization gives the app_name string instead, so the archive mail always gets a
        // name.
        return if (organization != null) organization.name else appName
    }
}
