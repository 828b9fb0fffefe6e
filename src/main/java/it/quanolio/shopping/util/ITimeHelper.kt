package it.quanolio.shopping.util

import java.util.Calendar
import java.util.Date

interface ITimeHelper {
    /**
     * The first millisecond of the date's day, in the default time zone.
     */
    fun atStartOfDay(date: Date): Calendar

    /**
     * The last millisecond of the date's day, in the default time zone.
     */
    fun atEndOfDay(date: Date): Calendar

    fun getTodayStart(): Calendar
}
