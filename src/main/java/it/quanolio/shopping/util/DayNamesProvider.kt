/*
 * Maps a java.util.Calendar day-of-week constant to its day name from string resources, and
 * returns an empty string for any other number.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import java.util.Calendar

class DayNamesProvider : IDayNamesProvider {

    override fun getDayName(day: Int) = QuanolioApplication.appContext.let {
        // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so values such as 0 or 8 fall through
        // to the empty result.
        when (day) {
            Calendar.SUNDAY -> it.getString(R.string.sunday)
            Calendar.MONDAY -> it.getString(R.string.monday)
            Calendar.TUESDAY -> it.getString(R.string.tuesday)
            Calendar.WEDNESDAY -> it.getString(R.string.wednesday)
            Calendar.THURSDAY -> it.getString(R.string.thursday)
            Calendar.FRIDAY -> it.getString(R.string.friday)
            Calendar.SATURDAY -> it.getString(R.string.saturday)
            else -> ""
        }
    }
}
