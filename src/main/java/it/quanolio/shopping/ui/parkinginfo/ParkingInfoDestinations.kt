/*
 * Navigation target for the license-plate form, carrying the plate field as JSON text and the
 * analytics screen it came from.
 */
package it.quanolio.shopping.ui.parkinginfo

import it.quanolio.shopping.ui.navigation.ScreenDestination
import it.quanolio.shopping.util.events.AnalyticsEvent

sealed interface ParkingInfoDestinations : ScreenDestination {

    data class AddLicensePlate(
        val dynamicField: String,
        val screenEnum: AnalyticsEvent.ScreenEnum,
    ) : ParkingInfoDestinations
}
