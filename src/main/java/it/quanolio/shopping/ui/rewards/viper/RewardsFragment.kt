/*
 * Shows one of two child fragments in its container, whichever the presenter picks. The location
 * permission request is handed to the app-wide strategies factory.
 */
package it.quanolio.shopping.ui.rewards.viper

import androidx.fragment.app.Fragment
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyFragment

/**
 * The rewards tab: the loyalty screen for a signed-in guest, the sign-in prompt otherwise.
 */
class RewardsFragment : ViperAiPassiveFragment<RewardsContract.View>(), RewardsContract.View {

    override fun getLayoutId(): Int = R.layout.fragment_rewards

    override fun createPresenter(): ViperPresenter<RewardsContract.View> = RewardsPresenter()

    override fun showRewardsScreen() = showContent(LoyaltyFragment())

    override fun showLoginScreen() = showContent(RewardsSignInUpFragment())

    override fun showLocationPermissionDialog() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        AppStrategiesFactory.getInstance().permissionsStrategy.askLocationPermissionsAndIgnoreResponse(requireActivity())
    }

    /**
     * replace removes whichever child is present, so switching screens leaves a single child. A
     * new fragment instance is made on each call.
     */
    private fun showContent(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.rewards_content_container, fragment)
            .commit()
    }
}
