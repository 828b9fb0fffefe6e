/*
 * Builds the lists of runtime permissions the app asks for and requests them one at a time.
 * Location permissions depend on the Android version, and their rationale text is chosen by
 * mapRequiresLocationPermission. Home-tab permissions are the empty defaults plus any extras. Both
 * public ask methods go through requestPermissions, which drops permissions that are already
 * granted, blocked by a dependency or previously dismissed, then asks only the first one left,
 * sometimes after a hint dialog. Responses are not handled here.
 */
package it.quanolio.shopping.factory.strategies.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.SharedPrefs

class PermissionStrategy(val mapRequiresLocationPermission: Boolean, private val extraHomeTabPermissions: List<Permission>? = null) {

    /**
     * Prefix of the SharedPrefs key, followed by the permission key, that records a permission's
     * hint dialog was dismissed; flagged permissions are never requested again by this class.
     */
    private val HAS_DECLINED_CONFIRMATION_DIALOG_OF = "has_declined_dialog_of_"

    @Deprecated("")
    private val PERMISSION_REQUEST_CODE = 53240

    private fun getBluetoothRationaleMessage(): String = QuanolioApplication.appContext.getString(if (mapRequiresLocationPermission) R.string.permission_bluetooth_rationale_map_mall else R.string.permission_bluetooth_rationale_base)

    private fun getLocationRationaleMessage(): String = QuanolioApplication.appContext.getString(if (mapRequiresLocationPermission) R.string.permission_location_rationale_map_mall else R.string.permission_location_rationale_base)


    /**
     * Above Android 11 (API 30) Bluetooth scan and connect are runtime permissions, so four
     * entries are listed; older versions ask only for fine location. These initializers read
     * strings from QuanolioApplication.appContext, so it must be set before construction.
     */
    val locationPermissions: List<Permission> = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) listOf(
        Permission.Required(Manifest.permission.ACCESS_FINE_LOCATION, Permission.Rationale(message = getLocationRationaleMessage())),
        Permission.Required(Manifest.permission.ACCESS_COARSE_LOCATION, Permission.Rationale(message = getLocationRationaleMessage())),
        Permission.Required(Manifest.permission.BLUETOOTH_SCAN, Permission.Rationale(message = getBluetoothRationaleMessage())),
        Permission.Required(Manifest.permission.BLUETOOTH_CONNECT, Permission.Rationale(message = getBluetoothRationaleMessage())))
    else listOf(
        Permission.Required(Manifest.permission.ACCESS_FINE_LOCATION, Permission.Rationale(message = getLocationRationaleMessage())),
    )

    private val defaultHomeTabPermissions: List<Permission> = emptyList()

    private val homeTabPermissions: List<Permission>

    /**
     * Null or empty extras leave homeTabPermissions equal to the empty defaults, so
     * askHomeTabPermissionsAndIgnoreResponse then requests nothing.
     */
    init {
        val permissions = defaultHomeTabPermissions.toMutableList()
        extraHomeTabPermissions?.apply {
            if(isNotEmpty()) permissions.addAll(this)
        }
        homeTabPermissions = permissions
    }
    
    private fun requestPermissions(activity: Activity, permissions: List<Permission>) {
        val permissionsToAsk = permissions.filter {
            var result = ContextCompat.checkSelfPermission(activity, it.key) != PackageManager.PERMISSION_GRANTED
            // An optional permission is only asked once the permission it depends on is granted
            if(it is Permission.Optional && it.requiresPermission != null) {
                result = result && ContextCompat.checkSelfPermission(activity, it.requiresPermission) == PackageManager.PERMISSION_GRANTED
            }
            val declined = SharedPrefs.getBoolean(HAS_DECLINED_CONFIRMATION_DIALOG_OF + it.key)
            result && !declined
        }
        if(permissionsToAsk.isNotEmpty()) {
            // Only the first pending permission is asked per call. Example on API 31 with fine
            // location already granted: coarse location is asked now, and the Bluetooth
            // permissions wait for a later call.
            val permission = permissionsToAsk.first()
            // A null or blank hint skips the dialog and requests the permission directly.
            if(permission.hintDialogText.isNullOrBlank().not())
                AlertDialog.Builder(activity)
                    .setMessage(permission.hintDialogText)
                    .setNegativeButton(R.string.cancel) { _, _ ->  }
                    .setPositiveButton(R.string.ok) { _, _ ->
                        ActivityCompat.requestPermissions(activity, Array(1) { permission.key } , PERMISSION_REQUEST_CODE)
                    }
                    // The hint dialog is shown only once per permission
                    .setOnDismissListener {
                        SharedPrefs.put(HAS_DECLINED_CONFIRMATION_DIALOG_OF + permission.key, true)
                    }
                    .show()
            else ActivityCompat.requestPermissions(activity, Array(1) { permission.key } , PERMISSION_REQUEST_CODE)
        }
    }


    fun askHomeTabPermissionsAndIgnoreResponse(activity: Activity) = requestPermissions(activity, homeTabPermissions)

    fun askLocationPermissionsAndIgnoreResponse(activity: Activity) {
        requestPermissions(activity, locationPermissions)
    }
}
