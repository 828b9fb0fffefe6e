/*
 * Binds use cases as factories, so each injection builds a new instance while the state those
 * instances read lives in the singles they take, mostly guestRepository. Balance, tier, vouchers
 * count, Sentry scope and push backend use cases all take that one repository, so they read the
 * same guest. Some take other collaborators instead: the signed-in check goes through the auth
 * adapter, and the shop feature check goes through the shop facade. Koin resolves each get() only
 * when the use case is first injected, so a binding missing from another module fails at that
 * point, not at startup.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.common.usecase.GetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.GetStringUseCase
import it.quanolio.shopping.domain.common.usecase.HasCnCEnabledUseCase
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IHasCnCEnabledUseCase
import it.quanolio.shopping.domain.common.usecase.IObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdateSentryScopeUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.ObserveTierUseCase
import it.quanolio.shopping.domain.common.usecase.UpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.UpdateSentryScopeUseCase
import it.quanolio.shopping.domain.common.usecase.UserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.balance.GetBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.ObserveBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.RefreshOrganizationUseCase
import it.quanolio.shopping.domain.film.GetFilmByIdUseCase
import it.quanolio.shopping.domain.film.IGetFilmByIdUseCase
import it.quanolio.shopping.domain.mall_switch.ISwitchMallUseCase
import it.quanolio.shopping.domain.mall_switch.SwitchMallUseCase
import it.quanolio.shopping.domain.post.GetPostByIdUseCase
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.ObserveVouchersCountUseCase
import org.koin.dsl.module

/**
 * Use cases injected by screens and not bound by a feature module of their own.
 */
val useCaseModule = module {
    factory<IGetStringUseCase> { GetStringUseCase(resourceProvider = get()) }
    // Depends on authModule's single IAuthFacadeAdapter; without that module loaded, injecting
    // this use case fails.
    factory<IUserSignedInUseCase> { UserSignedInUseCase(authFacadeAdapter = get()) }
    // The get and observe forms of the balance both take the same guest repository single.
    factory<IGetBalanceUseCase> { GetBalanceUseCase(guestRepository = get()) }
    factory<IObserveBalanceUseCase> { ObserveBalanceUseCase(guestRepository = get()) }
    factory<IObserveTierUseCase> { ObserveTierUseCase(guestRepository = get()) }
    factory<IObserveVouchersCountUseCase> { ObserveVouchersCountUseCase(guestRepository = get()) }
    factory<IGetOpeningHoursUseCase> {
        GetOpeningHoursUseCase(
            cacheManager = get(),
            consumerApi = get()
        )
    }
    factory<IHasCnCEnabledUseCase> { HasCnCEnabledUseCase(shopFacade = get()) }
    // Mall switching combines the API, the subscriptions manager, the guest and organization
    // repositories and the cache cleaner; all five must be bound for the switch to be injected.
    factory<ISwitchMallUseCase> {
        SwitchMallUseCase(
            consumerApi = get(),
            subscriptionsManager = get(),
            guestRepository = get(),
            organizationRepository = get(),
            cacheCleaner = get()
        )
    }
    // Post and opening hours lookups take the cache manager besides an API; the film lookup takes
    // only the API.
    factory<IGetPostByIdUseCase> {
        GetPostByIdUseCase(
            quanolioApi = get(),
            cacheManager = get()
        )
    }
    factory<IGetFilmByIdUseCase> { GetFilmByIdUseCase(quanolioApi = get()) }
    // Refreshing goes through the shared OrganizationRepository single rather than calling an API
    // directly.
    factory<IRefreshOrganizationUseCase> { RefreshOrganizationUseCase(organizationRepository = get()) }
    factory<IUpdateSentryScopeUseCase> { UpdateSentryScopeUseCase(guestRepository = get()) }
    factory<IUpdatePushBackendsUseCase> { UpdatePushBackendsUseCase(guestRepository = get()) }
}
