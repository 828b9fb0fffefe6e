/*
 * Location state; LocationPermissionsChecker allows tracking only with both permissions and
 * service on.
 */
package it.quanolio.shopping.ui.home.check_in

interface ILocationPermissionsChecker {
    val isLocationServiceEnabled: Boolean
    fun hasRequiredLocationPermissions(): Boolean
    fun canStartLocationTracking(): Boolean
}
