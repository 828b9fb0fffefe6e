/*
 * Declares the Koin bindings for the reward-details feature: a reward is fetched by id, redeemed
 * through the consumer API, mapped to card and screen state, and shown by
 * RewardDetailsContentViewModel. Definitions are resolved lazily when first requested, so their
 * order in this block does not matter. Every type fetched with get must be bound in some loaded
 * module, or resolution fails at runtime; this includes the API, Gson, string lookup, logger,
 * repositories, the IO scheduler and the disposable container.
 */
package it.quanolio.shopping.di

import com.google.gson.Gson
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound
import it.quanolio.shopping.domain.common.sound.PlayRedeemRewardSound
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.reward.GetRewardByIdUseCase
import it.quanolio.shopping.domain.reward.IGetRewardByIdUseCase
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.domain.reward.IRedeemRewardUseCase
import it.quanolio.shopping.domain.reward.MapRewardToItemCardUseCase
import it.quanolio.shopping.domain.reward.RedeemRewardUseCase
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.rewards.details.content.CreateRewardDetailsContentStateUseCase
import it.quanolio.shopping.ui.rewards.details.content.GetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.ICreateRewardDetailsContentStateUseCase
import it.quanolio.shopping.ui.rewards.details.content.IGetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentViewModel
import it.quanolio.shopping.util.RxSchedulerType
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val rewardsModule = module {

    // Singleton, so every RedeemRewardUseCase built by the factory below shares this one sound
    // player; androidContext() fails unless a context was supplied when Koin was started.
    single<IPlayRedeemRewardSound> {
        PlayRedeemRewardSound(androidContext())
    }

    factory<IGetRedemptionErrorMessageUseCase> {
        GetRedemptionErrorMessageUseCase(
            get<IGetStringUseCase>(),
            get<IMapThrowableToApiErrorUseCase>()
        )
    }

    factory<IRedeemRewardUseCase> {
        RedeemRewardUseCase(
            ioScheduler = get(named(RxSchedulerType.IO)),
            api = get<ConsumerApi>(),
            cacheCleaner = get<ICacheCleaner>(),
            eventLogger = get<IEventsLogger>(),
            guestRepository = get<IGuestRepository>(),
            getRedemptionErrorMessageUseCase = get<IGetRedemptionErrorMessageUseCase>(),
            playRedeemRewardSound = get<IPlayRedeemRewardSound>()
        )
    }

    factory<ICreateRewardDetailsContentStateUseCase> {
        CreateRewardDetailsContentStateUseCase(get<IGetStringUseCase>())
    }

    // Unlike the factories in this module, one instance is created on first request and then
    // reused by all callers for the container's lifetime.
    single<IGetRewardByIdUseCase> {
        GetRewardByIdUseCase(get<ConsumerApi>())
    }

    factory<IMapRewardToItemCardUseCase> {
        MapRewardToItemCardUseCase(get<Gson>())
    }

    // Scoped to the owning ViewModelStore, so it survives configuration changes.
    viewModel {
        RewardDetailsContentViewModel(
            redeemReward = get<IRedeemRewardUseCase>(),
            createContentState = get<ICreateRewardDetailsContentStateUseCase>(),
            getString = get<IGetStringUseCase>(),
            eventsLogger = get<IEventsLogger>(),
            organizationRepository = get<IOrganizationRepository>(),
            compositeDisposable = get()
        )
    }
}
