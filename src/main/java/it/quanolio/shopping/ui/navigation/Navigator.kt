/*
 * Performs screen navigation for an activity: opening map directions to an address, or closing the
 * activity.
 */
package it.quanolio.shopping.ui.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.net.URLEncoder

class Navigator(val relatedContext: Activity) : INavigator {
    override fun openMap(mallAddress: String) {
        val gmmIntentUri =
            Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${URLEncoder.encode(mallAddress, "utf-8")}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
            // Restricts the intent to the Maps app package.
            setPackage("com.google.android.apps.maps")
        }

        // Open the map and close the current screen
        relatedContext.startActivity(mapIntent)
        relatedContext.finish()
    }

    override fun closeView() = relatedContext.finish()
}
