/*
 * Shows the shop list either as expandable category groups or as a flat alphabetical list, picked
 * at view creation from the app's UI strategy. User actions, adapter events and onboarding sheet
 * outcomes all leave as UiEvents on one PublishSubject for the presenter, which answers through
 * the View methods such as showShopCategories, showShopList, expandAll and the arrow methods. The
 * hosting activity changes behaviour: a BottomSheetActivity gets the onboarding sheet, a
 * CenteredTopBarOwner gets toolbar changes, and a FollowShopsActivity gets follow notifications
 * and no sticky headers.
 */
package it.quanolio.shopping.ui.shops.viper.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.home.check_in.actions.followxshops.FollowShopsActivity
import it.quanolio.shopping.ui.shops.ShopRecyclerViewAdapter
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.ShopPresenter
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.widgets.emplatebottomsheet.BottomSheetActivity
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject

class ShopFragment : ViperTrackingFragment<ShopContract.View>(), ShopContract.View {

    private lateinit var recyclerView: RecyclerView

    /**
     * A PublishSubject delivers only events emitted after a subscriber attaches, so events sent
     * before the presenter subscribes are not replayed.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Created on first use and then kept for the fragment's lifetime, so the same adapter is
     * reused if the view is recreated; its own events are forwarded into uiEvents.
     */
    private val flexibleAdapter: CategoryAdapter by lazy { CategoryAdapter(mutableListOf()).also { it.adapterEvents.subscribe(uiEvents) } }

    private val shopSubscriptionsManager: IShopSubscriptionsManager by inject()

    private fun configToolbar() {
        (activity as? CenteredTopBarOwner)?.configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder().collapseOnScroll().setTitle(getString(R.string.shops_title))
                .setBackButtonType(
                    BackButtonType.NoBackButton
                ).build()
        )
        // Without this flag onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true)
    }

    /**
     * Shop List tutorial
     */
    private fun handleShopListOnBoarding() {
        // Nothing is shown unless the host is a BottomSheetActivity, and strategy data that is
        // neither redirecting nor confirmable is ignored.
        if (activity is BottomSheetActivity)
            when (val onboardingModel =
                AppStrategiesFactory.getInstance().onboardingStrategy.quickGuideOnShopsList) {
                is RedirectingBottomSheetData -> (activity as BottomSheetActivity).showRedirectPersistentBottomSheet(
                    onboardingModel,
                    object : OnCollapseListener {
                        // Collapsing records the follow-shops guide as shown before telling the
                        // presenter; skipping sends only ShopFollowSkipEvent and records nothing.
                        override fun onCollapse() {
                            OnboardingChecker.markQuickGuideFollowShopsAsShown()
                            uiEvents.onNext(ShopEvent.IntroShopsSubscribedEvent)
                        }
                    },
                    object : OnSkipListener {
                        override fun onSkip() {
                            uiEvents.onNext(ShopEvent.ShopFollowSkipEvent)
                        }
                    })
                is ConfirmableBottomSheetData -> (activity as BottomSheetActivity).showConfirmPersistentBottomSheet(
                    onboardingModel,
                    object : OnCollapseListener {
                        override fun onCollapse() {
                            // The confirm sheet records the adjust-shops guide instead, and it has
                            // no skip path.
                            OnboardingChecker.markQuickGuideAdjustShopsAsShown()
                            uiEvents.onNext(ShopEvent.IntroShopsSubscribedEvent)
                        }
                    })
            }
    }

    /**
     * Falls back to SHOPS when there are no arguments or the stored value is not a ScreenEnum.
     */
    override fun getScreen(): AnalyticsEvent.ScreenEnum =
        (arguments?.getSerializable(SHOP_FRAGMENT_SCREEN_KEY) as? AnalyticsEvent.ScreenEnum)
            ?: AnalyticsEvent.ScreenEnum.SHOPS

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_shop, container, false)
        configToolbar()

        recyclerView = view.findViewById(it.quanolio.sillebroen.R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)

        return view
    }

    /**
     * Sticky headers are switched off on the kept adapter before the view goes away, then the
     * presenter is told.
     */
    override fun onDestroyView() {
        flexibleAdapter.setStickyHeaders(false)
        uiEvents.onNext(ShopEvent.OnDestroyView)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> uiEvents.onNext(ShopEvent.StartSearchEvent)
        }

        // Returns true for every item, so even unmatched items count as handled.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleShopListOnBoarding()

        val shopListViewType =
            AppStrategiesFactory.getInstance().uiStrategy.getShopListViewType()
        // Both category types pass the type on, so the presenter knows whether groups start
        // collapsed or expanded; any other type loads nothing.
        when (shopListViewType) {
            ShopListViewType.CATEGORIES_COLLAPSED, ShopListViewType.CATEGORIES_EXPANDED -> uiEvents.onNext(
                ShopEvent.LoadShopCategoriesData(
                    shopListViewType
                )
            )
            ShopListViewType.SHOPS_ALPHABETICAL -> uiEvents.onNext(ShopEvent.LoadShopListData)
            else -> {
            }
        }
    }

    /**
     * Both arrows send the current expansion state and leave the decision to the presenter: with
     * any group open the event carries true.
     */
    override fun showCollapsedArrow() {
        (activity as? CenteredTopBarOwner)?.configToolbarBackButton(
            BackButtonType.CustomBackButton(
                R.drawable.ic_collapse_all,
                R.color.colorToolbarIcons
            ) { uiEvents.onNext(ShopEvent.ToggleExpansionForList(flexibleAdapter.hasExpandedItems())) })
    }

    override fun showExpandedArrow() {
        (activity as? CenteredTopBarOwner)?.configToolbarBackButton(
            BackButtonType.CustomBackButton(
                R.drawable.ic_expand_all,
                R.color.colorToolbarIcons
            ) { uiEvents.onNext(ShopEvent.ToggleExpansionForList(flexibleAdapter.hasExpandedItems())) })
    }

    override fun showShopCategories(categoryItems: List<CategoryItem>) {
        // The category adapter is attached here rather than in onCreateView because the
        // alphabetical list puts a different adapter on the same RecyclerView.
        recyclerView.adapter = flexibleAdapter
        flexibleAdapter.setStickyHeaders(shouldUseStickyHeaders())
        flexibleAdapter.updateList(categoryItems)
    }

    override fun showShopList(shops: List<Shop>) {
        // A new adapter is built on every call, and onFollowUpdated is passed so follow changes
        // reach the host activity.
        recyclerView.adapter = ShopRecyclerViewAdapter(
            activity as Activity,
            getScreen(),
            shops,
            this::onFollowUpdated,
            shopSubscriptionsManager
        )
    }

    /**
     * Redraws the category adapter and then passes the change on to the host.
     */
    override fun updateData() {
        flexibleAdapter.notifyDataSetChanged()
        onFollowUpdated()
    }

    override fun createPresenter(): ShopContract.Presenter {
        return ShopPresenter(getScreen())
    }

    /**
     * Only a FollowShopsActivity host is notified; other hosts are silently skipped.
     */
    private fun onFollowUpdated() {
        (activity as? FollowShopsActivity)?.onFollowUpdated()
    }

    /**
     * Sticky headers are used everywhere except inside FollowShopsActivity.
     */
    private fun shouldUseStickyHeaders() = activity !is FollowShopsActivity

    override fun collapseAll() {
        flexibleAdapter.collapseAll()
    }

    override fun expandAll() {
        flexibleAdapter.expandAll()
    }

    override fun hasExpandedItems() =
        flexibleAdapter.hasExpandedItems()

    /**
     * Removes the custom expand or collapse button set by the arrow methods.
     */
    override fun hideExpandAllButton() {
        (activity as CenteredTopBarOwner).configToolbarBackButton(BackButtonType.NoBackButton)
    }

    companion object {
        private const val SHOP_FRAGMENT_SCREEN_KEY = "shop_fragment_screen_key"

        /**
         * The screen stored here is read back by getScreen, which supplies the presenter and the
         * flat-list adapter.
         */
        fun newInstance(screenEnum: AnalyticsEvent.ScreenEnum) = ShopFragment().apply {
            arguments = bundleOf(SHOP_FRAGMENT_SCREEN_KEY to screenEnum)
        }
    }
}
