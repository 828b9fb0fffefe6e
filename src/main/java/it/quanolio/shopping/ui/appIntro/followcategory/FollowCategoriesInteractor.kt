/*
 * Supplies the follow-categories presenter with data and side effects. It reads the local guest id
 * and the shop categories, forwards follow and unfollow calls to the subscriptions manager,
 * records analytics view events, and sends the chosen category list to the consumer API. Koin
 * resolves each collaborator lazily, on first use.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.subscriptions.IShopFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class FollowCategoriesInteractor :
    BaseRxInteractor(),
    FollowCategoriesContract.Interactor,
    KoinComponent {

    private val consumerApi by inject<ConsumerApi>()

    private val guestRepository by inject<IGuestRepository>()

    private val subscriptionsManager by inject<IShopSubscriptionsManager>()

    private val shopFacade by inject<IShopFacade>()

    /**
     * The analytics event fires as soon as this method is called, before the returned Single is
     * subscribed, so it is recorded even if the request later fails or is never run.
     */
    override fun logSubscribedCategories(guestId: Int, subscribedCategories: String): Single<Unit> {
        Events.categoriesSubscribed(subscribedCategories)
        return consumerApi.followCategories(
            LogSubscriptionsRequest(
                subscribedCategories,
                guestId,
            )
        )
    }

    /**
     * This is null when the guest repository has no local guest, and the presenter then skips the
     * upload.
     */
    override val guestId: Int?
        get() = guestRepository.localGuest?.id

    override val shopCategories: List<ShopCategory>
        get() = shopFacade.getShopCategories()

    override fun logStartView(screen: AnalyticsEvent.ScreenEnum) {
        Events.startView(screen)
    }

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }

    override fun subscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        subscriptionsManager.followCategory(categoryId, screen)
    }

    override fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        subscriptionsManager.unfollowCategory(categoryId, screen)
    }
}
