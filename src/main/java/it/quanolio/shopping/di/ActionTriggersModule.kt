/*
 * Registers Koin definitions for action-trigger cards: one event bus and three use cases, each
 * held as a single container-wide instance, plus a horizontal-actions view model built from them.
 * Koin fills each get() with a definition for the type the constructor parameter needs. The view
 * model therefore shares its bus and use cases with every other consumer, while the caller
 * supplies its navigator.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.action_triggers.GetActionTriggersUseCase
import it.quanolio.shopping.domain.action_triggers.IGetActionTriggersUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.domain.action_triggers.MapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.MapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.IHorizontalActionsNavigator
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

val actionTriggersModule = module {

    // Held as single so every injection point publishes to and listens on the same bus object; a
    // factory here would give each consumer a separate bus.
    single<ISharedActionCardEventBus> { SharedActionCardEventBus() }

    single<IGetActionTriggersUseCase> {
        GetActionTriggersUseCase(get())
    }

    single<IMapActionTriggerToCardStateUseCase> { MapActionTriggerToCardStateUseCase(get()) }

    single<IMapActionTriggerToExpandableCardUseCase> {
        MapActionTriggerToExpandableCardUseCase(get())
    }

    // The navigator comes from parameters passed when the view model is created, so the caller
    // must supply it, for example with parametersOf. Every other argument, including the scheduler
    // qualified as IO, is looked up in the container, and creation fails if no matching definition
    // is found.
    viewModel { (navigator: IHorizontalActionsNavigator) ->
        HorizontalActionsViewModel(
            actionsNavigator = navigator,
            getActionTriggersUseCase = get<IGetActionTriggersUseCase>(),
            mapRewardUseCase = get<IMapActionTriggerToCardStateUseCase>(),
            repository = get<IActionTriggersRepository>(),
            sharedEventBus = get<ISharedActionCardEventBus>(),
            IO = get(named(RxSchedulerType.IO)),
            rx = get(),
            mapRewardToExpandedItemUseCase = get<IMapActionTriggerToExpandableCardUseCase>()
        )
    }
}
