/*
 * Builds the Epoxy models for the rewards list: the exclusive separator, reward rows, and a
 * categories carousel or its loading version, each added to a given controller. Clicks are pushed
 * onto uiEvents. Reward rows also report bind and visibility changes onto viewHolderEvents, keyed
 * by the holder's hashCode. Ids come from list position, so a loading placeholder and the loaded
 * item at the same index share an id, and Epoxy updates that item in place.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyController
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.RewardsListUiEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyRowCarouselBuilder
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.rowCarouselBuilder
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.util.resource.IResourceProvider

class RewardsListViewHolderFactory constructor(
    val resourceProvider: IResourceProvider,
    val uiEvents: PublishSubject<AllListUiEvents>,
    val viewHolderEvents: PublishSubject<EpoxyViewHolderEvent<Loadable<RewardsListItemType>>>
) {

    /**
     * Dimensions are resolved only on the first getCarouselPadding call, then cached.
     */
    private val horizontalPadding: Float by lazy { resourceProvider.getDimension(R.dimen.md_keylines) }
    private val verticalPadding: Float by lazy { resourceProvider.getDimension(R.dimen.md_keylines_half) }
    private val horizontalSpacing: Float by lazy { resourceProvider.getDimension(R.dimen.md_keylines_half) }

    private fun categoryItems(
        builder: EpoxyRowCarouselBuilder,
        items: List<RewardCategoryModel>
    ) = items.forEachIndexed { index, category ->
        val item = RewardCategoryItem_()
        // Index-based id: index 2 gives "cat 2", the same id as the loading chip at index 2, so
        // the real category replaces it.
        item.id(getCategoryId(index))
        item.name(category.name)
        item.selected(category.isSelected)
        item.clickAction { uiEvents.onNext(RewardsListUiEvents.CategoryClicked(category)) }
        builder.add(item)
    }

    private fun categoryLoadingItems(builder: EpoxyRowCarouselBuilder) {
        // Five bare placeholder chips, with no name, selection or click action.
        repeat(5) {
            val item = RewardCategoryItem_()
            item.id(getCategoryId(it))
            builder.add(item)
        }
    }

    /**
     * Floats are truncated to whole pixels, so 16.5 becomes 16; the arguments are left, top, right
     * and bottom padding, then the spacing between items.
     */
    private fun getCarouselPadding() =
        Carousel.Padding(
            horizontalPadding.toInt(),
            verticalPadding.toInt(),
            horizontalPadding.toInt(),
            verticalPadding.toInt(),
            horizontalSpacing.toInt()
        )

    fun addExclusiveSeparator(
        controller: EpoxyController,
        data: RewardsListItemType.ExclusiveSeparator
    ) {
        val separator = RewardsListExclusiveSeparator_()
        // A fixed id keeps the separator's identity across controller rebuilds.
        separator.id("rewards exclusive separator")
        separator.message(data.message)
        controller.add(separator)
    }

    fun addRewardItem(
        controller: EpoxyController,
        index: Int,
        item: Loadable<RewardsListItemType>
    ) {
        val rewardItem = RewardsListItem_()
        rewardItem.id(getRewardId(index))

        // A Data value is unwrapped to its reward; Data holding any other RewardsListItemType
        // fails the cast with ClassCastException.
        rewardItem.item(
            when (item) {
                is Loadable.Data -> Loadable.Data((item.data as RewardsListItemType.Reward).item)
                is Loadable.LoadingObject -> Loadable.LoadingObject()
            }
        )

        // The event carries the original wrapped item, not the unwrapped reward.
        rewardItem.clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }

        // holder.hashCode lets listeners tell apart events from different holders showing the same
        // item.
        rewardItem.onVisibilityStateChanged { _, holder, state ->
            viewHolderEvents.onNext(
                EpoxyViewHolderEvent.VisibilityChanged(
                    holder.hashCode(),
                    item,
                    state
                )
            )
        }

        rewardItem.onBind { _, holder, _ ->
            viewHolderEvents.onNext(
                EpoxyViewHolderEvent.Bound(
                    holder.hashCode(),
                    item
                )
            )
        }

        controller.add(rewardItem)
    }

    fun addCategoriesRow(
        controller: EpoxyController,
        data: RewardsListItemType.Categories
    ) {
        // Both carousel builders use the id "categories row", so the loaded row replaces the
        // loading row in place.
        controller.rowCarouselBuilder {
            id("categories row")
            padding(getCarouselPadding())
            categoryItems(this, data.items)
        }
    }

    fun addCategoryLoadingRow(controller: EpoxyController) {
        controller.rowCarouselBuilder {
            id("categories row")
            padding(getCarouselPadding())
            categoryLoadingItems(this)
        }
    }

    private fun getCategoryId(index: Int) = "cat $index"
    /**
     * Index 0 gives "rewards id 0"; loading and loaded rewards at one index share the id.
     */
    private fun getRewardId(index: Int) = "rewards id $index"
}
