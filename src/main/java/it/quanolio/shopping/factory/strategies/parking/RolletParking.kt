/*
 * Parking strategy that always shows the parking button and requires login. It launches
 * RolletParkingActivity with a plain explicit intent carrying no extras.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import android.content.Intent
import androidx.annotation.StringRes
import it.quanolio.shopping.ui.more.parking.RolletParkingActivity

class RolletParking(@StringRes override val buttonTextRes: Int): ParkingStrategy {

    override val isLoginProtected: Boolean = true

    override fun goToParking(activity: Activity) = activity.startActivity(Intent(activity, RolletParkingActivity::class.java))

    override fun shouldDisplayParkingButton(): Boolean = true
}
