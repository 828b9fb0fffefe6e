/*
 * Gives the current time as a Calendar; TimeProvider returns a new one on every call.
 */
package it.quanolio.shopping.util

import java.util.Calendar

interface ITimeProvider {
    fun getCurrentTime(): Calendar
}
