/*
 * Splash-screen data layer: it hands the presenter app strategies, cache expiry, demographics
 * checks, login state from the auth facade and Facebook, guest storage, logout and organization
 * refresh. Dependencies come from Koin, and strategy objects come from the AppStrategiesFactory
 * singleton on each call. Most methods delegate to one repository, use case or SDK call.
 * Demographics errors are turned into a false answer, so splash flow decisions can carry on.
 */
package it.quanolio.shopping.ui.splash

import android.os.Bundle
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IRegionRepository
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SplashInteractor :
    BaseRxInteractor(),
    SplashContract.Interactor,
    KoinComponent {
    /**
     * Koin's inject() resolves each dependency lazily, on first access, so building this
     * interactor looks up none of them.
     */
    private val cacheCleaner: ICacheCleaner by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val demographicsRepository: IDemographicsRepository by inject()
    private val guestRepo: IGuestRepository by inject()
    private val refreshOrganizationUseCase: IRefreshOrganizationUseCase by inject()
    private val regionRepository: IRegionRepository by inject()

    override fun getSplashScreenConfig(): SplashScreenConfig =
        AppStrategiesFactory.getInstance().splashScreenConfig

    override fun getMallGroupStrategy(): MallGroupStrategy =
        AppStrategiesFactory.getInstance().mallGroupStrategy

    override fun trackAppStarted() {
        Events.appStart()
    }

    /**
     * Rows data is expired by tag while regions are cleared outright, so both are reloaded after
     * startup.
     */
    override fun expireRowsAndRegionsCache() {
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
        regionRepository.clearCache()
    }

    override fun refreshDynamicDemographics(): Completable = demographicsRepository.prefetchData()

    /**
     * Emits true only if some dynamic demographic is required and still has a null value; an empty
     * list gives false, and any upstream error also yields false rather than failing the stream.
     */
    override fun hasUnsetRequiredDemographics(): Single<Boolean> = demographicsRepository.dynamicDemographics
        .map { it.any { dyn -> dyn.isRequired() && dyn.value == null } }
        .onErrorReturn { false }

    override fun hasGuest(): Boolean = guestRepo.getLocalGuest() != null

    /**
     * Uses the Facebook SDK's current profile as the login signal, separate from the app's own
     * auth state checked by isLoggedIn.
     */
    override fun isFacebookProfileLoggedIn(): Boolean = Profile.getCurrentProfile() != null

    override fun isLoggedIn(): Boolean = authFacadeAdapter.isLoggedIn()

    override fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Adapts AuthFacade's listener interface to two lambdas; the error code passed to
     * requestFailed is discarded.
     */
    override fun logout(
        requestCompleted: () -> Unit,
        requestFailed: () -> Unit
    ) {
        AuthFacade.logOut(object : NetworkCallbackListener {
            override fun requestComplete() = requestCompleted.invoke()
            override fun requestFailed(errorCode: Int) = requestFailed.invoke()
        })
    }

    override fun createAnonymousGuest() = guestRepo.createAnonymousGuest()

    override fun refreshGuest() = guestRepo.refreshGuest()

    override fun updateGuest(guest: Guest) {
        guestRepo.setLocalGuest(guest)
    }

    override fun shouldUpgradeProfile(): Boolean {
        // With no upgrade-profile strategy configured, no upgrade is requested.
        return AppStrategiesFactory.getInstance().upgradeProfileStrategy?.shouldUpgrade ?: false
    }

    override fun refreshOrganization(): Completable = refreshOrganizationUseCase()

    /**
     * Every configured notification strategy receives the same launch extras, in the list's order.
     */
    override fun appStartedWithExtras(extras: Bundle) {
        for (userStrategy in AppStrategiesFactory.getInstance().notificationStrategy) {
            userStrategy.appStarted(extras)
        }
    }
}
