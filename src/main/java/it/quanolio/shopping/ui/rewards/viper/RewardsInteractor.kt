/*
 * Implements the rewards interactor by delegating each check to a collaborator resolved from Koin:
 * permission state to the location checker, login state to the auth facade.
 */
package it.quanolio.shopping.ui.rewards.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardsInteractor : BaseRxInteractor(), RewardsContract.Interactor, KoinComponent {
    /**
     * `by inject()` resolves on first access, so Koin must be started before either check runs.
     */
    private val locationPermissionsChecker: ILocationPermissionsChecker by inject()
    private val authFacade: IAuthFacadeAdapter by inject()

    override fun hasLocationPermission(): Boolean = locationPermissionsChecker.hasRequiredLocationPermissions()
    override fun isUserLoggedIn(): Boolean = authFacade.isLoggedIn()
}
