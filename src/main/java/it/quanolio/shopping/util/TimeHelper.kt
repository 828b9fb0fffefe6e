/*
 * Moves a date to the bounds of its day, each time in a new Calendar in the default time zone.
 */
package it.quanolio.shopping.util

import java.util.Calendar
import java.util.Date

class TimeHelper : ITimeHelper {

    /**
     * For example, 14:30:15.250 becomes 00:00:00.000 of the same day.
     */
    override fun atStartOfDay(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    override fun atEndOfDay(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }

    /**
     * Midnight at the start of the current day.
     */
    override fun getTodayStart(): Calendar = atStartOfDay(Date())
}
