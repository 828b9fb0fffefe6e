/*
 * Requests Android runtime permissions through activity result launchers and reports the resulting
 * grant map to a listener. startRequestingPermissions stores the list and launches the system
 * request. When the result names a denied required permission, a dialog is shown. Its positive
 * button either retries the request or, if the system no longer advises a rationale, opens the app
 * settings screen, and returning from that screen retries the request again. Closing either dialog
 * reports the results as they stand and clears the stored list.
 */
package it.quanolio.shopping.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import it.quanolio.shopping.R

class PermissionsDelegate(
    activityResultCaller: ActivityResultCaller,
    private val activity: Activity,
    private val resultListener: (Map<String, Boolean>) -> Unit
) {

    /**
     * Set by startRequestingPermissions and read by the result callback and by retries, so it must
     * be assigned before any launch. It is emptied once results are reported.
     */
    private lateinit var ongoingPermissionsRequests: List<Permission>

    private val openAppSettingsLauncher: ActivityResultLauncher<Intent> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            restartPermissionsRequests()
        }

    private val requestPermissionsLauncher: ActivityResultLauncher<Array<String>> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { requestResults: Map<String, Boolean> ->
            // The first denied required permission gets a rationale dialog instead of reporting the results
            for (entry in requestResults) {
                // A key missing from the stored list yields null, so its denial is skipped like
                // that of an optional permission.
                val permission = ongoingPermissionsRequests.firstOrNull { it.key == entry.key }
                if (entry.value == false && permission is Permission.Required) {
                    // When the system no longer advises a rationale for this denied key, the
                    // denied-forever dialog offering the app settings is shown instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.key)) {
                        showRationale(permission.rationale, requestResults)
                    } else {
                        showDeniedForeverRationale(permission.deniedForeverRationale, requestResults)
                    }
                    return@registerForActivityResult
                }
            }
            handlePermissionsRequestResult(requestResults)
        }

    private fun handlePermissionsRequestResult(map: Map<String, Boolean>) {
        resultListener(map)
        ongoingPermissionsRequests = emptyList()
    }

    private fun openAppSettings() {
        openAppSettingsLauncher.launch(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${activity.packageName}")
            )
        )
    }

    private fun showDeniedForeverRationale(
        rationale: Permission.Rationale,
        map: Map<String, Boolean>
    ) {
        AlertDialog.Builder(activity)
            .setTitle(rationale.title)
            .setMessage(rationale.message)
            .setCancelable(false)
            .setPositiveButton(R.string.open_settings) { _, _ -> openAppSettings() }
            .setNegativeButton(R.string.close) { _, _ -> handlePermissionsRequestResult(map) }
            .show()
    }

    private fun showRationale(rationale: Permission.Rationale, map: Map<String, Boolean>) {
        AlertDialog.Builder(activity)
            .setTitle(rationale.title)
            .setMessage(rationale.message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> restartPermissionsRequests() }
            .setNegativeButton(R.string.close) { _, _ -> handlePermissionsRequestResult(map) }
            .show()
    }

    fun startRequestingPermissions(permissionsToAsk: List<Permission>) {
        // An empty list returns early, so no request is launched and the listener is not called.
        if (permissionsToAsk.isEmpty()) {
            return
        }
        ongoingPermissionsRequests = permissionsToAsk
        requestPermissionsLauncher.launch(permissionsToAsk.map { it.key }.toTypedArray())
    }

    /**
     * Retries with the full stored list, not only the denied keys.
     */
    private fun restartPermissionsRequests() = startRequestingPermissions(ongoingPermissionsRequests)
}
