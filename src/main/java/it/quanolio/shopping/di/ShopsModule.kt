/*
 * Registers shop features with Koin: the shop facade, the get-shop-by-id use case and the
 * subscriptions manager are singletons, while the follow use case is a factory. Constructor
 * arguments come from other modules through get() when each instance is first built, and a missing
 * definition fails at that point.
 */
package it.quanolio.shopping.di

import io.reactivex.Scheduler
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.domain.shop.FollowXShopsUseCase
import it.quanolio.shopping.domain.shop.GetShopByIdUseCase
import it.quanolio.shopping.domain.shop.IFollowXShopsUseCase
import it.quanolio.shopping.domain.shop.IGetShopByIdUseCase
import it.quanolio.shopping.domain.subscriptions.IShopFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.domain.subscriptions.ShopFacade
import it.quanolio.shopping.domain.subscriptions.ShopSubscriptionsManager
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.RxSchedulerType
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.qualifier.named
import org.koin.dsl.module

val shopsModule = module {

    single<IShopFacade> { ShopFacade() }
    single<IGetShopByIdUseCase> {
        GetShopByIdUseCase(get<IQuanolioApi>())
    }
    // As a factory, each injection gets a new FollowXShopsUseCase, so per-instance state is not
    // shared; the two Scheduler arguments are told apart only by the MAIN and IO named qualifiers.
    factory<IFollowXShopsUseCase> {
        FollowXShopsUseCase(
            get<Scheduler>(named(RxSchedulerType.MAIN)),
            get<Scheduler>(named(RxSchedulerType.IO)),
            get<ConsumerApi>(),
            get<IGuestRepository>(),
            get<ISuccessPointsMessageDecoder>(),
            get<IEventsLogger>(),
            get<IMapRewardToItemCardUseCase>(),
            get<ICacheCleaner>()
        )
    }
    // Being a single, it is built once and receives the same IShopFacade instance registered above
    // as every other consumer of that interface.
    single<IShopSubscriptionsManager> {
        ShopSubscriptionsManager(
            get<IStorageManager>(),
            get<ICacheCleaner>(),
            get<IShopFacade>(),
            get<IQuanolioApi>(),
            get<IGuestRepository>()
        )
    }
}
