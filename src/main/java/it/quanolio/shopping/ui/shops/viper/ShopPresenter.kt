/*
 * Turns the view's stream of UI events into work on a shop list screen: when a view attaches, each
 * event type gets its own Rx chain, and each chain is handed to addSubscription. Most chains call
 * the interactor off the main thread, then switch to AndroidSchedulers.mainThread() to update the
 * view or call routing. The view is read only through nullable calls, so a detached view turns
 * those updates into no-ops. Each chain logs failures with Timber, and an error ends that chain,
 * so that event type is ignored until the view attaches again.
 */
package it.quanolio.shopping.ui.shops.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.sdk.models.activeShops
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

/**
 * screenEnum is passed unchanged into both follow-state interactor calls, so those calls know
 * which screen they came from.
 */
class ShopPresenter(private val screenEnum: AnalyticsEvent.ScreenEnum) :
    BaseRxPresenter<ShopContract.View, ShopContract.Interactor, ShopContract.Routing>(),
    ShopContract.Presenter,
    KoinComponent {

    // Resolved lazily from the root Koin scope
    private val shopMapper: ShopCategoryMapper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ShopCategoryMapper>()
    }

    override fun createInteractor(): ShopContract.Interactor = ShopContract.Module.interactor()

    override fun createRouting(): ShopContract.Routing = ShopContract.Module.routing()

    override fun attachView(view: ShopContract.View?) {
        // The base class runs first so that the view read inside every chain's lambdas is this
        // view. Each helper returns null when the view or its uiEvents is null.
        super.attachView(view)

        listOf(
            loadShopCategoriesEvent(view?.uiEvents),
            loadShopListEvent(view?.uiEvents),
            updateFollowStateCategoryEvent(view?.uiEvents),
            updateFollowStateShopEvent(view?.uiEvents),
            startSearchEvent(view?.uiEvents),
            shopClickEvent(view?.uiEvents),
            logCategoryEvent(view?.uiEvents),
            introShopSubscribedEvent(view?.uiEvents),
            shopFollowSkipEvent(view?.uiEvents),
            toggleExpansionForListUiEvent(view?.uiEvents),
            sendSubscriptions(view?.uiEvents)
        ).forEach(::addSubscription)
    }

    private fun introShopSubscribedEvent(p: Observable<UiEvent>?) = p?.ofType(ShopEvent.IntroShopsSubscribedEvent::class.java)
        ?.subscribeOn(Schedulers.io())
        ?.subscribe(
            {
                // Runs once for every IntroShopsSubscribedEvent. Nothing is sent back to the view.
                interactor.logIntroShopsSubscribed()
            },
            {
                Timber.e(it, "an error occurred while logging intro shops event")
            }
        )

    private fun loadShopCategoriesEvent(p: Observable<UiEvent>?) =
        p?.ofType(ShopEvent.LoadShopCategoriesData::class.java)
            // observeOn, not subscribeOn: the view sends this event right after attaching, before a
            // subscription made on the io thread would be in place.
            ?.observeOn(Schedulers.io())
            ?.map {
                // The lambda returns the list type paired with the mapped categories, so the
                // main-thread observer gets both the data and how to lay it out.
                val categories = interactor.loadShopCategories()
                val mappedCategories = shopMapper.invoke(categories)
                it.listType to mappedCategories
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    view?.showShopCategories(it.second)

                    // For example, CATEGORIES_EXPANDED shows the expanded arrow and opens every
                    // category, and CATEGORIES_COLLAPSED does the opposite. Any other list type
                    // has no expand-all toggle, so the button is hidden.
                    when (it.first) {
                        ShopListViewType.CATEGORIES_EXPANDED -> {
                            view?.showExpandedArrow()
                            view?.expandAll()
                        }
                        ShopListViewType.CATEGORIES_COLLAPSED -> {
                            view?.showCollapsedArrow()
                            view?.collapseAll()
                        }
                        else -> {
                            view?.hideExpandAllButton()
                        }
                    }
                },
                {
                    Timber.e(it, "an error occurred while loading data")
                }
            )

    private fun loadShopListEvent(p: Observable<UiEvent>?) =
        p?.ofType(ShopEvent.LoadShopListData::class.java)
            ?.observeOn(Schedulers.io())
            ?.map {
                // The shop list is loaded as one flat list with no categories.
                interactor.getAllActiveShops()
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    view?.showShopList(it)
                    // A flat list has nothing to expand, so the expand-all button is hidden after
                    // the list is shown.
                    view?.hideExpandAllButton()
                },
                Timber::e
            )

    private fun logCategoryEvent(p: Observable<UiEvent>?) =
        p?.ofType(ShopEvent.ExpandCategoryEvent::class.java)
            ?.doOnNext {
                // The expand or collapse is tracked before the view's overall expansion state is
                // read in the next step.
                interactor.trackCategoryExpandEvent(it.shopCategory, it.isExpanded)
            }
            ?.map {
                // Gives false once the view is detached. The observer only shows the expanded arrow
                // for true, so a detached view falls to the collapsed arrow.
                view?.hasExpandedItems() == true
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { hasExpandedItems ->
                    if (hasExpandedItems == true) {
                        view?.showExpandedArrow()
                    } else {
                        view?.showCollapsedArrow()
                    }
                },
                {
                    Timber.e(it, "An error occurred while tracking category expand event")
                }
            )

    private fun sendSubscriptions(p: Observable<UiEvent>?) = p?.ofType(ShopEvent.OnDestroyView::class.java)
        ?.subscribeOn(Schedulers.io())
        ?.subscribeSafe {
            // Runs when the view reports it is being destroyed, so the interactor sends its
            // subscriptions at that point.
            interactor.sendSubscriptions()
        }

    private fun shopClickEvent(p: Observable<UiEvent>?) = p?.ofType(ShopEvent.ShopClickUiEvent::class.java)
        ?.map { it.shop }
        ?.map {
            // Routing needs the clicked shop together with the full active list, so both are
            // loaded before switching to AndroidSchedulers.mainThread().
            it to interactor.getAllActiveShops()
        }
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe(
            {
                // shop is the clicked one and shops is the active list loaded in the map above.
                val (shop, shops) = it
                routing.openShop(shop, shops)
            },
            {
                Timber.e(it, "an error occurred while opening shop")
            }
        )

    private fun shopFollowSkipEvent(p: Observable<UiEvent>?) = p?.ofType(ShopEvent.ShopFollowSkipEvent::class.java)
        ?.subscribeOn(Schedulers.io())
        ?.subscribe(
            {
                interactor.logShopFollowSkipEvent()
            },
            {
                Timber.e(it, "an error occurred while skipping shop follow event")
            }
        )

    private fun startSearchEvent(p: Observable<UiEvent>?) =
        p?.ofType(ShopEvent.StartSearchEvent::class.java)
            ?.subscribe(
                {
                    // There is no scheduler switch, so routing runs on whatever thread emitted the
                    // event.
                    routing.startSearch()
                },
                {
                    Timber.e(it, "an error occurred while starting search")
                }
            )

    private fun toggleExpansionForListUiEvent(p: Observable<UiEvent>?) = p
        ?.ofType(ShopEvent.ToggleExpansionForList::class.java)
        ?.map {
            // The flag gives the list's state before the toggle, not the state wanted after it.
            it.hasExpandedItems
        }
        ?.doOnNext {
            // The tracked value is that state before the toggle, and it is tracked before the view
            // changes.
            interactor.trackExpandAllEvent(it)
        }
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribeBy(
            onError = Timber::e,
            onNext = {
                when (it) {
                    // For example, true means some items are open, so the tap collapses all and
                    // shows the collapsed arrow. false expands all.
                    true -> {
                        view?.collapseAll()
                        view?.showCollapsedArrow()
                    }
                    else -> {
                        view?.expandAll()
                        view?.showExpandedArrow()
                    }
                }
            }
        )

    private fun updateFollowStateCategoryEvent(p: Observable<UiEvent>?) =
        p?.ofType(ShopEvent.UpdateCategoryFollowStateEvent::class.java)
            ?.map {
                // numberOfFollowings is the number of shops in the category that are already
                // followed.
                val (shopCategory, numberOfFollowings) = it
                // For example, a category with 5 active shops and 5 followings gives true, and 4
                // followings gives false. The interactor gets this flag along with the category
                // and screenEnum.
                val hasAllIconsActive = numberOfFollowings == shopCategory.activeShops.size

                // The value returned here is passed downstream, but the observer ignores it and
                // only refreshes the view.
                interactor.handleShopCategoryClick(shopCategory, hasAllIconsActive, screenEnum)
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { view?.updateData() },
                { Timber.e(it, "an error occurred while subscribing from shop category") }
            )

    private fun updateFollowStateShopEvent(p: Observable<UiEvent>?) =
        p?.ofType(ShopEvent.UpdateShopFollowStateEvent::class.java)
            ?.map { it.shop }
            ?.map { interactor.handleShopClick(it, screenEnum) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    view?.updateData()
                },
                {
                    Timber.e(it, "an error occurred while subscribing shop")
                }
            )
}
