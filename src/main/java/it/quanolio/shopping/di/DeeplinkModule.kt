/*
 * Registers the deeplink dependencies with Koin: one decode use case shared by every consumer, and
 * a view model whose navigator arrives as a runtime parameter while its other collaborators come
 * from the graph.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.deeplink.DecodeDeeplinkUriUseCase
import it.quanolio.shopping.deeplink.IDecodeDeeplinkUriUseCase
import it.quanolio.shopping.deeplink.IDeeplinkNewScreensNavigator
import it.quanolio.shopping.deeplink.view.DeeplinkTransientViewModel
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * These definitions resolve only once this module is loaded into Koin alongside the modules that
 * provide the logger, schedulers and repositories.
 */
val deeplinkModule: Module =
  module {

    // Bound to the interface type, so consumers must request IDecodeDeeplinkUriUseCase; one
    // instance is created on first request and reused.
    single<IDecodeDeeplinkUriUseCase> { DecodeDeeplinkUriUseCase(log = get()) }

    // The navigator is passed in as a parameter when the view model is requested
    viewModel { (navigator: IDeeplinkNewScreensNavigator) ->
        DeeplinkTransientViewModel(
          navigator = navigator,
          ioScheduler = get(named(RxSchedulerType.IO)),
          getString = get(),
          compositeDisposable = get(),
          mapThrowableToApiError = get(),
          getRewardByIdById = get(),
          getActivityByIdById = get(),
          getCompetitionById = get(),
          getConversationById = get(),
          getPostById = get(),
          getShopById = get(),
          appStrategiesFactory = get(),
          isUserSignedIn = get(),
          hasCncEnabled = get(),
          visitUsCardsFactory = get(),
          switchMallUseCase = get(),
          organizationRepository = get(),
          eventsLogger = get()
        )
    }
  }
