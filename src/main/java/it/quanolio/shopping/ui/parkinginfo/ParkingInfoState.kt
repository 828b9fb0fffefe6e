/*
 * Screen state; the defaults keep the button hidden until the plate field has loaded.
 */
package it.quanolio.shopping.ui.parkinginfo

data class ParkingInfoState(
    val showButton: Boolean = false,
    val buttonText: String = "",
    val emptyText: String? = null,
)
