/*
 * Holds a shop's hours for each weekday, where null means no hours for that day. It gives two
 * views of them: today's hours taken from the device calendar, and runs of consecutive days
 * sharing the same hours, each run labelled by weekday string resource ids.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import it.quanolio.shopping.R

import java.util.Calendar

/**
 * Describe opening hours of a shop for each day of the week
 */
data class OpeningHours(
    val mon : Day? = null,
    val tue : Day? = null,
    val wed : Day? = null,
    val thu : Day? = null,
    val fri : Day? = null,
    val sat : Day? = null,
    val sun : Day? = null,
) {
    private fun getWeek() : List<Pair<Int, Day?>> =
        listOf(
            Pair(R.string.monday, mon),
            Pair(R.string.tuesday, tue),
            Pair(R.string.wednesday, wed),
            Pair(R.string.thursday, thu),
            Pair(R.string.friday, fri),
            Pair(R.string.saturday, sat),
            Pair(R.string.sunday, sun)
        )

    fun getGroupedDays() : List<Pair<List<Int>, Day?>> {
        val result = mutableListOf<Pair<List<Int>, Day?>>()
        getWeek().forEach {
            // Day is a data class, so equal open and close strings join the run. For example,
            // Mon–Fri 09–18 with Sat and Sun null gives two entries: five ids with 09–18, then Sat
            // and Sun with null.
            if (result.isNotEmpty() && result.last().second == it.second) {
                (result.last().first as MutableList).add(it.first)
            } else {
                result.add(Pair(mutableListOf(it.first), it.second))
            }
        }

        return result
    }

    fun today() : Day? {
        // The calendar uses the device's default time zone.
        return when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> mon
            Calendar.TUESDAY -> tue
            Calendar.WEDNESDAY -> wed
            Calendar.THURSDAY -> thu
            Calendar.FRIDAY -> fri
            Calendar.SATURDAY -> sat
            Calendar.SUNDAY -> sun
            else -> throw IllegalStateException("Unexpected value: ${Calendar.getInstance().get(Calendar.DAY_OF_WEEK)}")
        }
    }
}
