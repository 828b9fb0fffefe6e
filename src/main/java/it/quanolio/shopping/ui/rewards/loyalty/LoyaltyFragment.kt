/*
 * Passive loyalty screen fragment that turns toolbar, menu and view-creation signals into
 * LoyaltyEvent values and displays child fragments on request. Its rows fragment is always added,
 * and the wallet is added behind a strategy flag. The host activity's shared top bar is configured
 * on every resume. The tier and info show methods are called from outside and place fragments into
 * fixed containers.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.TopbarCustomViewData
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rewards.wallet.WalletButtonFragment
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.tiers.list.TierListFragment
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.startFragment

class LoyaltyFragment : ViperAiPassiveFragment<LoyaltyContract.View>(), LoyaltyContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    override fun createPresenter() = LoyaltyPresenter()

    override val screen: AnalyticsEvent.ScreenEnum
        get() = AnalyticsEvent.ScreenEnum.LOYALTY

    /**
     * PublishSubject delivers only to observers subscribed at the time an event is emitted, so
     * earlier emissions are lost.
     */
    override val uiEvents = PublishSubject.create<LoyaltyEvent>()

    override fun getLayoutId() = R.layout.fragment_loyalty

    private fun initCustomToolbar() {
        (activity as CenteredTopBarOwner).configTopbar(
            statusbarConfig = StatusbarConfig.noOverrides,
            toolbarConfig = ToolbarConfig.Builder()
                .setTitle(getString(R.string.prizes))
                .setBackButtonType(BackButtonType.NoBackButton)
                .setCustomStartView(
                    TopbarCustomViewData(
                        R.layout.loyalty_header_icon,
                        onClick = { uiEvents.onNext(LoyaltyEvent.InfoButtonClicked) }
                    )
                )
                .build()
        )
        // Needed so onCreateOptionsMenu is called and the search menu is inflated.
        setHasOptionsMenu(true)
    }

    private fun showWalletFragment(){
        // The container is made visible before the wallet fragment is placed into it.
        requireView().findViewById<View>(R.id.wallet_container).show()
        startFragment(R.id.wallet_container, WalletButtonFragment())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            uiEvents.onNext(LoyaltyEvent.SearchClicked)
        }
        // Returns true for every item, so any menu selection is reported as handled, not only
        // search.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the shared activity top bar shows this screen's title and info
        // icon again after another screen changed it.
        initCustomToolbar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds lifecycle events before emitting ViewCreated below.
        bindLifecycleEventsEmitter()
        // Reaches only observers already subscribed to uiEvents at this point.
        uiEvents.onNext(LoyaltyEvent.ViewCreated)
        startFragment(
            R.id.reward_rows_container,
            RowsFragment.newInstance(RowsLocation.REWARDS, screen)
        )
        // The wallet appears only when the app strategy enables it.
        if(AppStrategiesFactory.getInstance().shouldShowWallet) showWalletFragment()
    }

    /**
     * Uses the same infoFragmentHolder container as showTiersInfoFragment.
     */
    override fun showPointsInfoFragment() {
        startFragment(
            R.id.infoFragmentHolder,
            ProfileInfoFragment.newInstance(ProfileInfoDisplayMode.LOYALTY)
        )
    }

    override fun showTiersInfoFragment() {
        val fragmentManager: FragmentManager = childFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        val fragment: Fragment =
            TierOverviewFragment.newInstance(
                TierOverviewFragment.DisplayMode.WITH_GET_POINTS_BUTTON,
                screen
            )
        // Replace removes any fragment currently in infoFragmentHolder, such as the points info,
        // and puts the tier overview in its place.
        fragmentTransaction.replace(R.id.infoFragmentHolder, fragment)
        fragmentTransaction.commit()
    }

    override fun showTiersListFragment() {
        // The tier list container is shown before the list fragment is started in it.
        requireView().findViewById<View>(R.id.tier_list_container).show()
        startFragment(R.id.tier_list_container, TierListFragment())
    }
}
