/*
 * Presenter for the follow-more-shops screen, driven entirely by events from the view's uiEvents
 * stream. When a view attaches, it starts six subscriptions, each picking one event type, and
 * registers them with the base presenter. The shops list is shared state: the OnCreate load fills
 * it, and the shop-click and follow-click handlers read and update it. Shop clicks therefore only
 * see real data once a load has finished. Loading goes through the interactor, and navigation goes
 * through routing.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FollowMoreShopsPresenter : BaseRxPresenter<FollowMoreShopsContract.View, FollowMoreShopsContract.Interactor, FollowMoreShopsContract.Routing>(), KoinComponent {

    private val shops: MutableList<Shop> = mutableListOf()
    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    override fun attachView(view: FollowMoreShopsContract.View?) {
        super.attachView(view)
        // When the view or its uiEvents stream is null, no subscriptions are started.
        view?.uiEvents?.let { uiEvents ->
            listOf(
                onCreate(uiEvents),
                goToShop(uiEvents),
                closeClicked(uiEvents),
                searchClicked(uiEvents),
                stopScreenTracking(uiEvents),
                followUnfollowShop(uiEvents)
            ).forEach { addSubscription(it) }
        }
    }

    private fun onCreate(uiEvents: Observable<UiEvent>): Disposable {
        // OnCreate events with row id -1 are dropped before anything else. For other events, the
        // row title sets both the toolbar and the list header, and the start event is logged
        // before the shops are fetched.
        return uiEvents.ofType<FollowMoreShopsEvents.OnCreate>()
            .filter { it.rowId != -1 }
            .doOnNext { view?.configToolbarWithTitle(it.rowTitle) }
            .doOnNext { view?.setupList(it.rowTitle) }
            .doOnNext { interactor.logScreenStartEvent() }
            .flatMapSingle {
                interactor.getShops(it.rowId)
                    .doOnSuccess { result ->
                        shops.clear()
                        shops.addAll(result)
                    }
            }
            .subscribeSafe { view?.showShops(it) }
    }

    private fun stopScreenTracking(uiEvents: Observable<UiEvent>): Disposable {
        return uiEvents.ofType<FollowMoreShopsEvents.OnStop>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe { interactor.logScreenStopEvent(it.rowType, it.rowId) }
    }

    private fun goToShop(uiEvents: Observable<UiEvent>): Disposable {
        return uiEvents.ofType<FollowMoreShopsEvents.ShopClicked>()
            .subscribeSafe {
                // The full loaded list is passed along with the clicked shop.
                routing.openDetailsOrShopPosts(it.shop, shops)
            }
    }

    private fun closeClicked(uiEvents: Observable<UiEvent>): Disposable {
        // Switching to the main thread makes finishActivity run there, whatever thread emitted the
        // event.
        return uiEvents.ofType<FollowMoreShopsEvents.CloseClicked>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.finishActivity()
            }
    }

    private fun searchClicked(uiEvents: Observable<UiEvent>): Disposable {
        return uiEvents.ofType<FollowMoreShopsEvents.SearchClicked>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.goToSearch()
            }
    }

    private fun followUnfollowShop(uiEvents: Observable<UiEvent>): Disposable {
        return uiEvents.ofType<FollowMoreShopsEvents.ShopFollowClicked>()
            .map {
                // The follow state is toggled before the list is touched, so the showShops call
                // that follows rebuilds the items with the new state.
                subscriptionsManager.toggleShopFollowing(it.shop.id, AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS)
                it.shop
            }
            .map { shop ->
                // Replace the stored shop with the updated instance
                val shopFromList = shops.find { it.id == shop.id }
                // The stored entry with the same id is swapped for the event's shop instance. For
                // example, with shops [A(1), B(2)] and a follow click on B, index 1 is replaced
                // and the whole list is shown again.
                val idx = shops.indexOf(shopFromList)
                shops[idx] = shop
            }
            .subscribeSafe { view?.showShops(shops) }
    }

    /**
     * Interactor and routing both come from the contract's Module factories rather than from Koin.
     */
    override fun createInteractor(): FollowMoreShopsContract.Interactor =
        FollowMoreShopsContract.Module.interactor()

    override fun createRouting(): FollowMoreShopsContract.Routing =
        FollowMoreShopsContract.Module.routing()

}
