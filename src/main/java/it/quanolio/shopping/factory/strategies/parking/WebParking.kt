/*
 * Parking strategy that opens the organization's parking URL in a Custom Tab with the
 * alternative_background toolbar colour, and needs no login. The button shows only when that URL
 * exists.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import android.net.Uri
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.ui.shops.UrlRectifier

class WebParking(@StringRes override val buttonTextRes: Int, private val organization: Organization?): ParkingStrategy {

    override fun goToParking(activity: Activity) {
        // With no organization or no parking URL the call does nothing, matching
        // shouldDisplayParkingButton returning false.
        organization?.parkingUrl?.let { parkingUrl ->
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(activity.getColor(R.color.alternative_background))

            val intent = builder.build()
            intent.launchUrl(activity, Uri.parse(UrlRectifier.rectify(parkingUrl)))
        }
    }

    override fun shouldDisplayParkingButton(): Boolean = organization?.parkingUrl != null

    override val isLoginProtected: Boolean = false
}
