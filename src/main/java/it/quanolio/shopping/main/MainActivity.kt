package it.quanolio.shopping.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.deeplink.view.DeeplinkTransientActivity
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig
import it.quanolio.shopping.ui.QuanolioToastActivity
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configToolbarBackButton
import it.quanolio.shopping.util.Ratings
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.repository.IGuestRepository
import org.koin.android.ext.android.get
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

/**
 * The main screen: the tabs of the bottom navigation (which ones, the strategy says) under one top
 * bar that the shown tab configures.
 *
 * Extras: "SELECT_STARTING_TAB" the tab to open on, "SELECT_TAB_ONCE" a tab to switch to once (also
 * when the screen is brought back with a new intent), "coming_from" set by a sign-in that was
 * left, which goes back to the tab the sign-in was started from.
 */
class MainActivity : AppCompatActivity(), CenteredTopBarOwner, QuanolioToastActivity,
    UpdateReservationBadgeListener {

    lateinit var bottomNavigationView: BottomNavigationView
        private set

    private lateinit var topBar: CenteredTopBar

    override val quanolioToastManager: QuanolioToastManager by lazy {
        QuanolioToastManager(this, findViewById(R.id.main_toast_container))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        topBar = findViewById(R.id.topBar)
        bottomNavigationView = findViewById(R.id.bottom_navigation)
        bottomNavigationView.inflateMenu(AppStrategiesFactory.getInstance().bottomNavigationStrategy.menuRes)
        bottomNavigationView.setOnItemSelectedListener {
            showTab(it.itemId)
            true
        }
        // A recreated screen keeps the tab it had.
        if (savedInstanceState == null) {
            bottomNavigationView.selectedItemId = takeTabOnce() ?: startingTab()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        takeTabOnce()?.let { bottomNavigationView.selectedItemId = it }
    }

    override fun onResume() {
        super.onResume()
        // A link or push the app was started with opens now, over the main screen.
        DeeplinkTransientActivity.openPendingDestination(this)
        askForReviewWhenDue()
    }

    /** The store review is asked for once, when Ratings finds it due for the guest. */
    private fun askForReviewWhenDue() {
        val ratings = Ratings()
        ratings.registerFirstLaunch()
        get<IGuestRepository>().localGuest?.takeIf { ratings.shouldShowDialog(it) }?.let { ratings.showInAppReviewDialog(this) }
    }

    override fun onPause() {
        super.onPause()
        // Pending toasts are dropped, not shown later.
        quanolioToastManager.hideToastAndClearQueue()
    }

    /** The tab of "SELECT_TAB_ONCE", removed from the intent so that it is used once only. */
    private fun takeTabOnce(): Int? = intent.takeIf { it.hasExtra(SELECT_TAB_ONCE) }?.let {
        val tab = it.getIntExtra(SELECT_TAB_ONCE, R.id.tab_home)
        it.removeExtra(SELECT_TAB_ONCE)
        tab
    }

    private fun startingTab(): Int = when {
        intent.hasExtra(SELECT_STARTING_TAB) -> intent.getIntExtra(SELECT_STARTING_TAB, R.id.tab_home)
        intent.hasExtra(COMING_FROM) ->
            SharedPrefs.getInt(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_home)
        else -> R.id.tab_home
    }

    /**
     * Shows the tab's fragment, dropping what was added on top of the previous tab. A tab whose
     * fragment is already shown is left as it is.
     */
    private fun showTab(itemId: Int) {
        val tag = itemId.toString()
        val shown = supportFragmentManager.findFragmentById(R.id.main_fragment_container)
        if (shown != null && shown.tag == tag) return
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = tabFragment(itemId)
        if (fragment != null) {
            transaction.replace(R.id.main_fragment_container, fragment, tag)
        } else {
            supportFragmentManager.findFragmentById(R.id.main_fragment_container)?.let { transaction.remove(it) }
        }
        transaction.commit()
    }

    /**
     * The fragment of each tab; a tab without one shows its empty container.
     */
    private fun tabFragment(itemId: Int): Fragment? = when (itemId) {
        R.id.tab_more -> it.quanolio.shopping.ui.more.MoreFragment().apply { updateReservationBadgeListener = this@MainActivity }
        R.id.tab_home -> it.quanolio.shopping.ui.home.holder.HomeFragment()
        R.id.tab_shops -> it.quanolio.shopping.ui.shops.viper.view.ShopFragment.newInstance(it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum.SHOPS)
        R.id.tab_rewards -> it.quanolio.shopping.ui.rewards.viper.RewardsFragment()
        R.id.tab_conversations -> it.quanolio.shopping.ui.conversations.ConversationsListFragment().apply { setUpdateReservationBadgeListener(this@MainActivity) }
        else -> null
    }

    /** Shows the fragment over the current tab; back returns to the tab. */
    fun addFragmentToBackStack(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun moveToRewardsFragment() {
        bottomNavigationView.selectedItemId = R.id.tab_rewards
    }

    fun showQuanolioToast(data: QuanolioToastData) {
        quanolioToastManager.show(data)
    }

    fun hideToastAndClearQueue() {
        quanolioToastManager.hideToastAndClearQueue()
    }

    override fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) {
        TopBarConfig.configTopBar(topBar, this, statusbarConfig, toolbarConfig)
    }

    override fun configToolbarBackButton(backButtonType: BackButtonType) {
        configToolbarBackButton(topBar.toolbar, backButtonType)
    }

    /** The count shows on the conversations tab, when the tabs have one; 0 hides it. */
    override fun setNotificationBadge(count: Int) {
        if (bottomNavigationView.menu.findItem(R.id.tab_conversations) == null) return
        bottomNavigationView.getOrCreateBadge(R.id.tab_conversations).apply {
            number = count
            isVisible = count > 0
        }
    }

    private companion object {
        const val SELECT_STARTING_TAB = "SELECT_STARTING_TAB"
        const val SELECT_TAB_ONCE = "SELECT_TAB_ONCE"
        const val COMING_FROM = "coming_from"
    }
}
