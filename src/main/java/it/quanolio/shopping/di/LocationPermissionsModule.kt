/*
 * Binds one location permissions checker, built on the application context that Koin provides, so
 * it is not tied to any single screen.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker
import it.quanolio.shopping.ui.home.check_in.LocationPermissionsChecker
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val locationPermissionsModule = module {
    single<ILocationPermissionsChecker> {
        LocationPermissionsChecker(
            context = androidContext()
        )
    }
}
