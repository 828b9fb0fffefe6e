/*
 * Registers the Bluetooth monitoring manager and the beacon tracker it is given as singletons, so
 * the app shares one manager and one tracker.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.monitoring.BluetoothMonitoringManager
import it.quanolio.shopping.monitoring.IBluetoothMonitoringManager
import it.quanolio.shopping.monitoring.beacon.BeaconsTracker
import it.quanolio.shopping.monitoring.beacon.IBeaconsTracker
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val scanningModule = module {

    // Declared before its IBeaconsTracker dependency, which works because Koin builds the manager
    // only when it is first requested, by which time the whole module is loaded.
    single<IBluetoothMonitoringManager> {
        BluetoothMonitoringManager(
            context = androidContext(),
            beaconsTracker = get<IBeaconsTracker>(),
            locationPermissionsChecker = get<ILocationPermissionsChecker>()
        )
    }

    single<IBeaconsTracker> {
        BeaconsTracker(
            eventsLogger = get<IEventsLogger>()
        )
    }
}
