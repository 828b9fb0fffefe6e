package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import androidx.annotation.StringRes

/**
 * The parking button of the home header and what it opens.
 */
interface ParkingStrategy {
    @get:StringRes
    val buttonTextRes: Int

    /**
     * True: only a signed-in guest may open parking.
     */
    val isLoginProtected: Boolean

    fun goToParking(activity: Activity)

    fun shouldDisplayParkingButton(): Boolean
}
