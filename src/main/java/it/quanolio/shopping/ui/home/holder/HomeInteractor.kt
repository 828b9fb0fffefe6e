/*
 * Serves the home presenter's data needs: a stored onboarding flag, the login state and a preload
 * of action triggers, with storage and the trigger repository injected lazily through Koin.
 */
package it.quanolio.shopping.ui.home.holder

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.subscribeSafe

class HomeInteractor :
    BaseRxInteractor(),
    HomeContract.Interactor,
    KoinComponent {

    private val storageManager: IStorageManager by inject()
    private val actionTriggersRepository: IActionTriggersRepository by inject()

    /**
     * Reads the flag under the new-home-tab tour key, which setHasSeenNewHomeTabOnboarding sets to
     * true.
     */
    override fun hasShownNewHomeTabOnboarding() =
        storageManager.getBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR.value)

    override fun isUserLoggedIn() = AuthFacade.isLoggedIn()

    override fun preloadActions() {
        // Subscribing starts the load, and the returned subscription is not kept here.
        actionTriggersRepository.actionTriggers.subscribeSafe()
    }

    override fun setHasSeenNewHomeTabOnboarding() {
        storageManager.saveBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR.value, true)
    }
}
