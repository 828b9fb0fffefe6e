package it.quanolio.shopping.factory.strategies

import android.app.Activity
import androidx.annotation.StringRes

/**
 * Adds a point-expiry entry to the points screens: its label and the screen it opens.
 */
interface PointExpiryStrategy {
    @get:StringRes
    val buttonTextId: Int

    val moduleClass: Class<out Activity>
}
