package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel

/**
 * What a see-all list screen sends its presenter.
 */
sealed class AllListUiEvents : UiEvent {

    /** An event carrying the list's data (what to load and from where). */
    abstract class ListUiEventsWithData(val data: ListFragmentData) : AllListUiEvents()

    /** The fragment got its arguments (once, when its view is created). */
    class ExtrasReceived(data: ListFragmentData) : ListUiEventsWithData(data)

    /** The fragment resumed. */
    class OnResume(data: ListFragmentData) : ListUiEventsWithData(data)

    /** "Try again" was tapped on an error or time-out toast. */
    class TryAgainClicked(data: ListFragmentData) : ListUiEventsWithData(data)

    data class ItemClicked<T>(val item: T) : AllListUiEvents()
}

sealed class RewardsListUiEvents : AllListUiEvents() {
    data class CategoryClicked(val category: RewardCategoryModel) : RewardsListUiEvents()
}

sealed class PostsListEvents : AllListUiEvents() {
    data class FollowShopClicked(val extraShopsItem: RowItem.ExtraShops) : PostsListEvents()
    data class PostItemClicked(val postId: Int, val posts: List<RowItem.Post>) : PostsListEvents()
}
