/*
 * Parking strategy that always shows the parking button and requires login. It opens
 * ParkingInfoActivity, passing emptyTextRes into its intent.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import androidx.annotation.StringRes
import it.quanolio.shopping.ui.parkinginfo.ParkingInfoActivity

class ParkingInfoStrategy(@StringRes override val buttonTextRes: Int, @StringRes val emptyTextRes: Int): ParkingStrategy {
    override fun shouldDisplayParkingButton(): Boolean = true

    override fun goToParking(activity: Activity) = activity.startActivity(ParkingInfoActivity.newIntent(activity, emptyTextRes))

    override val isLoginProtected: Boolean = true

}
