/*
 * Registers the view model with Koin, taking the empty-state text as a parameter at creation and
 * resolving the other dependencies from the container.
 */
package it.quanolio.shopping.ui.parkinginfo

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val parkingInfoModule = module {
    viewModel { (emptyText: String) ->
        ParkingInfoViewModel(
            emptyText = emptyText,
            demographicsRepository = get(),
            eventsLogger = get(),
            getString = get(),
            gson = get()
        )
    }
}
