/*
 * Wires beacon check-in. The two use cases below are factories, so each get() builds a new
 * instance; the single manager keeps the instances it got when it was first built. The
 * repositories, the error mapper and the time provider it takes come from other modules.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.action.GetActionsFromTodayUseCase
import it.quanolio.shopping.domain.action.IGetActionsFromTodayUseCase
import it.quanolio.shopping.monitoring.BluetoothCheckInManager
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.monitoring.usecase.IRegionCheckInUseCase
import it.quanolio.shopping.monitoring.usecase.RegionCheckInUseCase
import org.koin.dsl.module

/**
 * Beacon check-in. The check-in manager is a single: the actions modal starts it and log-out stops
 * the same instance.
 */
val monitoringModule = module {
    single<IBluetoothCheckInManager> {
        BluetoothCheckInManager(
            bluetoothMonitoringManager = get(),
            getActionsForToday = get(),
            regionRepository = get(),
            regionCheckInUseCase = get(),
            mapError = get(),
            timeProvider = get()
        )
    }
    // Needs the guest repository and cache cleaner singles, so a check-in's effects land in the
    // same shared guest state that the other screens read.
    factory<IRegionCheckInUseCase> {
        RegionCheckInUseCase(
            consumerApi = get(),
            guestRepository = get(),
            cacheCleaner = get(),
            eventLogger = get(),
            successMessageDecoder = get(),
            mapRewardToItemCard = get()
        )
    }
    // Reads today's actions through the shared guest repository; the check-in manager takes it as
    // getActionsForToday.
    factory<IGetActionsFromTodayUseCase> {
        GetActionsFromTodayUseCase(
            timeHelper = get(),
            guestRepository = get()
        )
    }
}
