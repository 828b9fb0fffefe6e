/*
 * Formats and parses timestamps in one fixed pattern and compares dates by calendar day, all in
 * the device's default time zone; each call builds its own SimpleDateFormat or Calendar, so no
 * formatter is shared between threads.
 */
package it.quanolio.shopping.sdk.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Timestamps as text ("2022-09-30 14:05:00"), in the device's time zone.
 */
object QuanolioTime {
    /**
     * Used with Locale.US so digits stay ASCII whatever the device language.
     */
    private const val PRETTY_FORMAT = "yyyy-MM-dd HH:mm:ss"

    @JvmStatic
    fun prettyTime(calendar: Calendar): String = SimpleDateFormat(PRETTY_FORMAT, Locale.US).format(calendar.time)

    @JvmStatic
    @Throws(ParseException::class)
    fun dateFromPrettyTimestring(time: String): Date = SimpleDateFormat(PRETTY_FORMAT, Locale.US).parse(time)!!

    /**
     * True when both dates fall on the same calendar day.
     */
    @JvmStatic
    fun isSameDay(first: Date, second: Date): Boolean {
        val a = Calendar.getInstance().apply { time = first }
        val b = Calendar.getInstance().apply { time = second }
        // Year and day of year together fix the day: day 365 of one year and day 1 of the next
        // compare unequal.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
