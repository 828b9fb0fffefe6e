package it.quanolio.shopping.ui.rewards.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

/**
 * Signed out: the sign-in prompt. Signed in: the loyalty screen, and the location permission
 * request when it is missing (check-ins need it).
 */
class RewardsPresenter : BaseRxPresenter<RewardsContract.View, RewardsContract.Interactor, RewardsContract.Routing>() {

    override fun attachView(view: RewardsContract.View) {
        super.attachView(view)
        if (!interactor.isUserLoggedIn()) {
            view.showLoginScreen()
            return
        }
        view.showRewardsScreen()
        if (!interactor.hasLocationPermission()) {
            view.showLocationPermissionDialog()
        }
    }

    override fun createInteractor(): RewardsContract.Interactor = RewardsContract.Module.interactor()

    override fun createRouting(): RewardsContract.Routing = RewardsContract.Module.routing()
}
