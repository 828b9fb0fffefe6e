/*
 * Shows the rewards list screen as an Epoxy list: it creates a RewardsListPresenter and turns each
 * loadable item into a row through RewardsListViewHolderFactory. A data item picks its row by
 * concrete type, giving a categories bar, an exclusive separator or a reward card. A loading item
 * is matched against two known loading objects. The hide-categories flag travels in the arguments
 * that newInstance sets.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import androidx.core.os.bundleOf

import com.airbnb.epoxy.EpoxyController

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.view.RewardsListViewHolderFactory
import it.quanolio.shopping.util.resource.ResourceProvider

class RewardsListFragment : EpoxyListFragment<RewardsListContract.View, RewardsListItemType>(),
    RewardsListContract.View {
    override fun createPresenter(): ViperPresenter<RewardsListContract.View> = RewardsListPresenter()

    override val epoxyRecyclerViewRes: Int
        get() = R.id.epoxyRv

    override val topBarRes: Int
        get() = R.id.topBar

    override val layoutId: Int
        get() = R.layout.fragment_list_with_appbar

    /**
     * Falls back to true only when the fragment has no arguments at all. With arguments but no
     * key, Bundle.getBoolean gives false.
     */
    override fun shouldHideCategories() = arguments?.getBoolean(SHOULD_HIDE_CATEGORIES) ?: true

    /**
     * Built lazily, so context, uiEvents and viewHolderEvents are read when the first row is
     * created rather than when the fragment is constructed.
     */
    private val itemsFactory: RewardsListViewHolderFactory by lazy {
        RewardsListViewHolderFactory(
            ResourceProvider(context),
            uiEvents,
            viewHolderEvents
        )
    }

    override fun EpoxyController.createItemView(position: Int, item: Loadable<RewardsListItemType>) {
        when (item) {
            is Loadable.Data -> {
                when (item.data) {
                    is RewardsListItemType.Categories -> itemsFactory.addCategoriesRow(
                        this,
                        item.data
                    )
                    is RewardsListItemType.ExclusiveSeparator -> {
                        itemsFactory.addExclusiveSeparator(
                            this,
                            item.data
                        )
                    }
                    is RewardsListItemType.Reward -> itemsFactory.addRewardItem(
                        this,
                        position,
                        item
                    )
                }
            }
            is Loadable.LoadingObject -> {
                // Compared by equality with the two known loading objects, and any other loading
                // object adds no row.
                when (item) {
                    rewardCategoryLoadingItem -> itemsFactory.addCategoryLoadingRow(this)
                    rewardLoadingItem -> itemsFactory.addRewardItem(this, position, item)
                    else -> {
                    }
                }
            }
        }
    }

    companion object {
        private const val SHOULD_HIDE_CATEGORIES = "should_hide_categories"

        fun newInstance(shouldHideCategories: Boolean) = RewardsListFragment().apply {
            arguments = bundleOf(SHOULD_HIDE_CATEGORIES to shouldHideCategories)
        }
    }
}
