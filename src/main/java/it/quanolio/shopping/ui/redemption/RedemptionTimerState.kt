/*
 * Holds one timer tick and formats its absolute value with DateUtils.formatElapsedTime, prefixing
 * a minus for negative counts, so -75 reads -01:15.
 */
package it.quanolio.shopping.ui.redemption

import android.text.format.DateUtils
import kotlin.math.abs

internal data class RedemptionTimerState(
    val isActive: Boolean,
    val timerSecondsCount: Int,
) {
    val formattedTime: String
        get() {
            val formattedValue = DateUtils.formatElapsedTime(
                abs(timerSecondsCount).toLong(),
            )
            return if (timerSecondsCount >= 0) {
                formattedValue
            } else {
                "-$formattedValue"
            }
        }
}
