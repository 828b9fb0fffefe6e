/*
 * Presents a posts list. getData loads base posts and, when an all-posts link is given, appends
 * extra shop items after a mid-section marker. It keeps the combined result in listItems, which
 * the click and follow handlers read later. attachView turns the view's UI event stream into
 * subscriptions. A follow toggle flips one shop's subscription flag in a copy of listItems and
 * sends the whole list back to the view.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import androidx.annotation.VisibleForTesting
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.PostsListEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.util.subscribeSafe

class PostsListPresenter constructor(
    private val isShopPostsScreen: Boolean
) : BaseViperListPresenter<RowItem, PostsListContract.View, PostsListContract.Interactor, PostsListContract.Routing>() {
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var listItems: List<RowItem> = listOf()
    private var basePostsIds: List<Int> = listOf()

    override fun getData(dataUrl: String, allPostsLink: String?): Observable<List<RowItem>> {
        return interactor.getItems(dataUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io()).doOnSuccess {
                basePostsIds = it.map { it.id }
            }.flatMap { basePosts ->
                if (!allPostsLink.isNullOrBlank()) {
                    // Extra shops follow the base posts after a mid section; on error only the base posts are kept
                    interactor.getExtraPosts(allPostsLink)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).map {
                            if (it.isNotEmpty()) {
                                // For example, 3 posts and 2 shops give 6 items with the
                                // MidSection at index 3. Its flag records whether any posts come
                                // before it.
                                basePosts + RowItem.MidSection(Int.MAX_VALUE, basePosts.isNotEmpty()) + it
                            } else {
                                basePosts
                            }
                        }.onErrorResumeNext { Single.just(basePosts) }
                } else {
                    // The no-posts text is handled only when there is no all-posts link. It
                    // switches to the main thread because it touches the view.
                    Single.just(basePosts).observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
                        if (isShopPostsScreen) {
                            if (basePosts.isEmpty()) {
                                view?.showNoShopPostsText()
                            } else {
                                view?.hideNoShopPostsText()
                            }
                        }
                    }
                }
            }.doOnSuccess {
                // listItems is replaced after every successful load, including the base-posts-only
                // fallback.
                listItems = it
            }.toObservable()
    }

    override fun createInteractor(): PostsListContract.Interactor {
        return PostsListContract.Module.interactor()
    }

    override fun createRouting(): PostsListContract.Routing {
        return PostsListContract.Module.routing()
    }

    override fun handleItemClick(clickedItem: RowItem) {
        val postId = clickedItem.id
        // Only Post rows are passed on, so extra-shop and mid-section rows never reach the
        // single-post screen.
        val posts = listItems.filterIsInstance<RowItem.Post>()
        routing.goToPostSingle(postId = postId, posts = posts)
    }

    override fun attachView(view: PostsListContract.View?) {
        super.attachView(view)
        with(view) {
            // Returns early when there is no view or it exposes no events, so no subscriptions are
            // added.
            val events = this?.uiEvents ?: return
            listOf(
                postClicked(events),
                toggleShopSubscription(events)
            ).forEach { addSubscription(it) }
        }
    }

    private fun postClicked(uiEvent: Observable<AllListUiEvents>) = uiEvent
        .ofType<PostsListEvents.PostItemClicked>()
        .subscribeSafe {
            routing.goToPostSingle(it.postId, it.posts)
        }

    private fun toggleShopSubscription(uiEvent: Observable<AllListUiEvents>) = uiEvent
        .ofType<PostsListEvents.FollowShopClicked>()
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map { it.extraShopsItem }
        .flatMapMaybe { extraShopsItem ->
            with(interactor) {
                // Once the toggle completes, this emits the item as it was before the change, so
                // the lookup below still finds it in listItems. A failed toggle emits nothing.
                toggleShopSubscriptionById(extraShopsItem.id).toSingleDefault(extraShopsItem)
                    .toMaybe().onErrorComplete()
            }
        }
        .map { extraShopsItem ->
            listItems.toMutableList().apply {
                // indexOf relies on equality with the pre-toggle item. If a reload has replaced
                // it, the list is emitted unchanged.
                val index = this.indexOf(extraShopsItem)
                if (index >= 0) this[index] =
                    extraShopsItem.copy(isSubscribed = extraShopsItem.isSubscribed.not())
            }
        }
        .doOnNext { listItems = it }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeSafe {
            // Each row is wrapped in Loadable.Data, and the view receives the complete updated
            // list.
            view?.showItems(it.map { Loadable.Data(data = it) })
        }
}
