/*
 * Binds utility, tracking, error-handling and sensor types to their implementations in one Koin
 * module. A single entry is built on its first request and then shared for the container's
 * lifetime, while a factory entry is built anew for each injection. Arguments filled by get() are
 * resolved by their declared type from the same container, and Koin throws when the entry is
 * created if no binding matches.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.common.usecase.error.ILogNonFataUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.common.usecase.error.LogNonFataUseCase
import it.quanolio.shopping.domain.common.usecase.error.MapThrowableToApiErrorUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.AggregateTracker
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.sensor.rotation.DeviceRollMonitor
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.ui.qr.di.SuccessPointsMessageDecoder
import it.quanolio.shopping.util.bluetooth.BluetoothManager
import it.quanolio.shopping.util.bluetooth.IBluetoothManager
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter
import it.quanolio.shopping.util.open_hours.OpenHoursFormatter
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider
import org.koin.dsl.module
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidApplication
import utility.UtilityHolder

val utilModule = module {
    // The gson and getString arguments are resolved once, when the formatter is first requested,
    // and kept for as long as it lives.
    single<IOpenHoursFormatter> {
        OpenHoursFormatter(
            gson = get(),
            getString = get()
        )
    }
    // factory: every injection builds a new ResourceProvider and calls androidContext() again.
    factory<IResourceProvider> {
        ResourceProvider(
            res = androidContext()
        )
    }
    // A factory, so each consumer gets its own decoder and no decoder state is shared between
    // them.
    factory<ISuccessPointsMessageDecoder> {
        SuccessPointsMessageDecoder()
    }
    factory<UtilityHolder> {
        UtilityHolder()
    }
    single<IBluetoothManager> {
        BluetoothManager()
    }

    // Because this is a single, Koin calls getInstance() only on the first resolution and then
    // hands out that same result.
    single<AppStrategiesFactory> {
        AppStrategiesFactory.getInstance()
    }
    // A single: it initializes the tracking strategies once and keeps them.
    single<IAggregateTracker> {
        // Resolves the AppStrategiesFactory single above; declaration order does not matter,
        // because Koin resolves entries only when they are requested.
        AggregateTracker(get<AppStrategiesFactory>().trackingStrategy)
    }

    single<ILogNonFataUseCase> {
        LogNonFataUseCase()
    }
    single<IMapThrowableToApiErrorUseCase> {
        MapThrowableToApiErrorUseCase(
            getString = get(),
            gson = get()
        )
    }
    // Bound by its concrete class, so consumers must request UserCreationHelper itself rather than
    // an interface.
    single<UserCreationHelper>{
        UserCreationHelper(
            storageManager = get()
        )
    }
    // single: one DeviceRollMonitor per container, with androidApplication() evaluated only once.
    single<IDeviceRollMonitor> {
        DeviceRollMonitor(
            context = androidApplication()
        )
    }
}
