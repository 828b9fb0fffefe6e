package it.quanolio.shopping.ui.home.check_in

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import it.quanolio.shopping.factory.AppStrategiesFactory

/**
 * Checks the same location permissions the check-in flow asks for (the permissions strategy's
 * list).
 */
class LocationPermissionsChecker(private val context: Context) : ILocationPermissionsChecker {

    override val isLocationServiceEnabled: Boolean
        get() = LocationManagerCompat.isLocationEnabled(
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        )

    override fun hasRequiredLocationPermissions(): Boolean =
        AppStrategiesFactory.getInstance().permissionsStrategy.locationPermissions.all {
            ContextCompat.checkSelfPermission(context, it.key) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Beacon scanning needs both the permissions and location services on.
     */
    override fun canStartLocationTracking(): Boolean =
        hasRequiredLocationPermissions() && isLocationServiceEnabled
}
