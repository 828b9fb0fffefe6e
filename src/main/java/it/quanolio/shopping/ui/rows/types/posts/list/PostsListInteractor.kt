/*
 * Loads and caches post lists, fetches extra shop items, logs view and screen lifecycle events,
 * and toggles shop following for the posts list. Dependencies are injected lazily through Koin.
 * Post lists go through the cache manager with the API call as the source. Extra shops come
 * straight from the API. Analytics calls forward to the events logger, and follow toggles are
 * wrapped in a Completable.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.interceptors.SubscriptionsInterceptor
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class PostsListInteractor : BaseRxInteractor(), PostsListContract.Interactor, KoinComponent {
    // API client built with the subscriptions interceptor added
    private val api: IQuanolioApi by inject(named("withExtraInterceptors")) { parametersOf(listOf(SubscriptionsInterceptor())) }
    private val cacheManager: ICacheManager by inject()

    private val eventLogger: IEventsLogger by inject()
    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    override fun getItems(dataUrl: String): Single<List<RowItem.Post>> {
        // The anonymous TypeToken subclass keeps the generic List<RowItem.Post> type at runtime,
        // so the cache can deserialize stored entries back into posts.
        val typeToken = object : TypeToken<List<RowItem.Post>>() {}.type
        // Entries are keyed by the SEE_ALL_POSTS tag plus the data URL and expire after one hour.
        // The lambda supplies the API request that produces the data.
        return cacheManager.getCachedData(
            KeyTag.SEE_ALL_POSTS,
            dataUrl,
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS)
        ) {
            api.getAllListPosts(dataUrl)
        }
    }

    override fun startView(item: RowItem) {
        // Only posts and extra-shop rows are logged, and any other RowItem type is ignored.
        if (item is RowItem.Post || item is RowItem.ExtraShops) {
            eventLogger.logViewStarted(item)
        }
    }

    override fun stopView(item: RowItem, screen: ScreenEnum) {
        if (item is RowItem.Post) {
            eventLogger.logViewStopped(post = item, screen = screen)
        } else if (item is RowItem.ExtraShops) {
            eventLogger.logViewStopped(shops = item)
        }
    }

    override fun getExtraPosts(dataUrl: String): Single<List<RowItem.ExtraShops>> {
        // The comma-separated relation list is sent unchanged as the second API argument.
        return api.getAllExtraPosts(
            dataUrl,
            "posts.thumbnail,posts.postperiods,posts.postfields"
        )
    }

    override fun startScreen(screen: ScreenEnum) {
        eventLogger.logScreenStarted(screen)
    }

    override fun stopScreen(screen: VerticalListScreen) {
        eventLogger.logScreenStopped(screen)
    }

    override fun toggleShopSubscriptionById(shopId: Int): Completable {
        // fromAction runs the toggle only on subscription, and an exception thrown by it reaches
        // subscribers as onError.
        return Completable.fromAction {
            subscriptionsManager.toggleShopFollowing(shopId, ScreenEnum.FOLLOW_MORE_SHOPS)
        }
    }
}
