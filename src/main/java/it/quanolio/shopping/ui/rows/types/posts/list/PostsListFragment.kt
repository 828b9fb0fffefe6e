/*
 * Renders a list of RowItem entries with Epoxy and serves as the posts list View for the
 * presenter. createItemView maps each loaded entry to a model by subtype: plain posts, extra-shop
 * groups that hold a follow item and one item per post, and a mid section. Any entry not yet
 * loaded becomes a loading placeholder. Clicks go out on uiEvents, and bind and visibility changes
 * go out on viewHolderEvents, both of which come from EpoxyListFragment. The presenter is built
 * from a shop-posts flag that newInstance stores in the fragment arguments.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import android.view.View

import androidx.core.os.bundleOf

import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.GroupModel_
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.home.follow_more_shops.FollowShopListItem_
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.PostsListEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.posts.MidSectionItem_
import it.quanolio.shopping.ui.rows.types.posts.list.view.ExtraPostsListItem_
import it.quanolio.shopping.ui.rows.types.posts.list.view.PostsListItem_
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class PostsListFragment : EpoxyListFragment<PostsListContract.View, RowItem>(), PostsListContract.View {

    override val layoutId = R.layout.fragment_list_with_appbar_and_empty_state

    override val topBarRes: Int = R.id.topBar

    override val epoxyRecyclerViewRes: Int = R.id.epoxyRv

    /**
     * Called once per list position i. Ids built from i keep models at different positions apart.
     * Because a placeholder and a loaded post at the same index both use "post list item $i",
     * Epoxy treats the loaded post as an update of the placeholder rather than a new row.
     */
    override fun EpoxyController.createItemView(i: Int, item: Loadable<RowItem>) {
        if (item is Loadable.Data) {
            when (item.data) {
                is RowItem.Post -> {
                    PostsListItem_()
                        .apply {
                            id("post list item $i")
                            showLoading(false)
                            item(item.data)
                            // The event carries the whole Loadable wrapper, not just item.data.
                            clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }

                            // holder.hashCode() tags each event with the view holder it came from,
                            // so bind and visibility events from the same holder share one key.
                            onVisibilityStateChanged { _, holder, visibilityState ->
                                viewHolderEvents.onNext(
                                    EpoxyViewHolderEvent.VisibilityChanged(
                                        holder.hashCode(),
                                        item,
                                        visibilityState
                                    )
                                )
                            }
                            onBind { _, holder, _ ->
                                viewHolderEvents.onNext(
                                    EpoxyViewHolderEvent.Bound(
                                        holder.hashCode(),
                                        item
                                    )
                                )
                            }
                        }
                        .also { add(it) }
                }
                is RowItem.ExtraShops -> {
                    // Models added inside this apply call the group's own add, so the follow item
                    // and the post items become children laid out by extra_shops_item. Only the
                    // finished group is added to the controller.
                    GroupModel_().apply {
                            // The group is keyed by the extra-shop id rather than by position i.
                            id(item.data.id)
                            layout(R.layout.extra_shops_item)

                            FollowShopListItem_()
                                .apply {
                                    // The "follow" prefix keeps this child's id distinct from the
                                    // group's bare shop id.
                                    id("follow ${item.data.id}")
                                    shopLogo(item.data.logo)
                                    shopSubscribed(item.data.isSubscribed)
                                    shopName(item.data.name)
                                    onFollowClicked {
                                        uiEvents.onNext(PostsListEvents.FollowShopClicked(item.data))
                                    }
                                }
                                .also { itemShopAvatar ->
                                    add(itemShopAvatar)
                                }

                            item.data.posts.forEach { post ->

                                ExtraPostsListItem_()
                                    .apply {
                                        // Combining the position and the post id keeps ids unique
                                        // when the same post appears in more than one row.
                                        id("extra post $i ${post.id}")
                                        showLoading(false)
                                        item(post)
                                        extraShop(item.data)
                                        // Visibility and bind events report the enclosing
                                        // ExtraShops entry, not the single post, so every post in
                                        // a group is reported against the same row item.
                                        onVisibilityStateChanged { _, holder, visibilityState ->
                                            viewHolderEvents.onNext(
                                                EpoxyViewHolderEvent.VisibilityChanged(
                                                    holder.hashCode(),
                                                    item,
                                                    visibilityState
                                                )
                                            )
                                        }
                                        onBind { _, holder, _ ->
                                            viewHolderEvents.onNext(
                                                EpoxyViewHolderEvent.Bound(
                                                    holder.hashCode(),
                                                    item
                                                )
                                            )
                                        }
                                        // Sends the clicked post id together with the group's full
                                        // post list, the same pair of values that
                                        // Routing.goToPostSingle accepts.
                                        onPostClicked {
                                            uiEvents.onNext(
                                                PostsListEvents.PostItemClicked(
                                                    post.id,
                                                    item.data.posts
                                                )
                                            )
                                        }
                                    }
                                    .also { postListItem ->
                                        add(postListItem)
                                    }
                            }

                        }
                        .also { add(it) }
                }
                is RowItem.MidSection -> {
                    MidSectionItem_()
                        .apply {
                            // This id is fixed and does not include i, so the mid section keeps
                            // the same id wherever it appears.
                            id("mid section item")
                            userFollowsShops(item.data.userFollowsShops)
                        }
                        .also { midSectionItem ->
                            add(midSectionItem)
                        }
                }
                else -> {
                }
            }
        } else {
            // Placeholder for any entry that is not Loadable.Data. It shares its id pattern with
            // loaded posts so it can be replaced in place.
            PostsListItem_()
                .apply {
                    id("post list item $i")
                    showLoading(true)
                }
                .also { add(it) }
        }
    }

    override fun showNoShopPostsText() {
        // view is null when the fragment has no view, and then nothing happens. A layout without
        // view_empty_state is skipped the same way.
        view?.findViewById<View>(R.id.view_empty_state)?.apply {
            this.show()
            // Fades the view to full opacity, starting 100 ms after the call and lasting 250 ms.
            // hideNoShopPostsText only calls gone and does not reset alpha.
            animate().setStartDelay(100).alpha(1f).setDuration(250)
        }
    }

    override fun hideNoShopPostsText() {
        view?.findViewById<View>(R.id.view_empty_state)?.gone()
    }

    /**
     * The presenter receives the shop-posts flag read from the arguments.
     */
    override fun createPresenter(): ViperPresenter<PostsListContract.View> = PostsListPresenter(isShopPostsScreen())

    /**
     * Yields false when there are no arguments or the key is absent, because getBoolean defaults
     * to false.
     */
    private fun isShopPostsScreen(): Boolean = arguments?.getBoolean(IS_SHOWING_SHOP_POSTS) ?: false

    companion object {
        private const val IS_SHOWING_SHOP_POSTS = "is_showing_shop_posts"
        /**
         * The flag is stored in the arguments Bundle, which Android keeps when it recreates the
         * fragment, so isShopPostsScreen reads the same value afterwards.
         */
        fun newInstance(isShopPosts: Boolean) = PostsListFragment().apply {
            arguments = bundleOf(
                IS_SHOWING_SHOP_POSTS to isShopPosts
            )
        }
    }
}
