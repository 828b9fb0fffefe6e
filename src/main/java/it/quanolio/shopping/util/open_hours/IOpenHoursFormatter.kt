package it.quanolio.shopping.util.open_hours

import android.text.Spannable

/**
 * Formats a shop's opening hours, given as the JSON of OpeningHours.
 */
interface IOpenHoursFormatter {
    fun formatOpeningHours(hoursJson: String?): String

    fun formatOpeningHoursGrouped(hoursJson: String): Spannable

    fun formatOpeningHoursToday(hoursJson: String): String
}
