/*
 * Parses an OpeningHours JSON string with Gson and renders it three ways: a full weekly list, a
 * grouped list with bold day labels, or today's hours alone. A day shows "open - close", or the
 * localized closed text when that day is null. Day names and the closed text come from
 * IGetStringUseCase.
 */
package it.quanolio.shopping.util.open_hours

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.Day
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.OpeningHours
import timber.log.Timber

class OpenHoursFormatter(
  private val gson: Gson,
  private val getString: IGetStringUseCase
) : IOpenHoursFormatter {

  /**
   * Produces the same text as hours(), but appends it to an existing builder.
   */
  private fun appendHoursForWeekday(day: Day?, str: StringBuilder) {
    if (day != null) {
      str.append(day.open)
      str.append(" - ")
      str.append(day.close)
    } else {
      str.append(getString(R.string.closed))
    }
  }

  private fun hours(day: Day?): String {
    if (day == null) {
      return getString(R.string.closed)
    }

    return day.open + " - " + day.close
  }

  override fun formatOpeningHours(hoursJson: String?): String {
    // Null input gives an empty string; JSON such as {} still lists all seven days as closed.
    if (hoursJson == null) {
      return ""
    }

    val hours = gson.fromJson(hoursJson, OpeningHours::class.java)
    val openingHoursString = StringBuilder()

    openingHoursString.append(getString(R.string.monday))
    openingHoursString.append(": ")
    appendHoursForWeekday(hours.mon, openingHoursString)
    openingHoursString.append("\n")

    openingHoursString.append(getString(R.string.tuesday))
    openingHoursString.append(": ")
    appendHoursForWeekday(hours.tue, openingHoursString)
    openingHoursString.append("\n")

    openingHoursString.append(getString(R.string.wednesday))
    openingHoursString.append(": ")
    appendHoursForWeekday(hours.wed, openingHoursString)
    openingHoursString.append("\n")

    openingHoursString.append(getString(R.string.thursday))
    openingHoursString.append(": ")
    appendHoursForWeekday(hours.thu, openingHoursString)
    openingHoursString.append("\n")

    openingHoursString.append(getString(R.string.friday))
    openingHoursString.append(": ")
    appendHoursForWeekday(hours.fri, openingHoursString)
    openingHoursString.append("\n")

    openingHoursString.append(getString(R.string.saturday))
    openingHoursString.append(": ")
    appendHoursForWeekday(hours.sat, openingHoursString)
    openingHoursString.append("\n")

    openingHoursString.append(getString(R.string.sunday))
    openingHoursString.append(": ")
    appendHoursForWeekday(hours.sun, openingHoursString)

    // The Sunday line also ends in a newline, unlike the grouped format, which trims it.
    openingHoursString.append("\n")

    Timber.d(openingHoursString.toString())
    return openingHoursString.toString()
  }

  override fun formatOpeningHoursGrouped(hoursJson: String): Spannable {
    val hours = gson.fromJson(hoursJson, OpeningHours::class.java)

    // Each group pairs its days with shared hours. A multi-day group is labelled by its first and
    // last day, e.g. "Monday - Friday: 09:00 - 18:00". A null parse result gives empty text.
    val prettyText = hours?.getGroupedDays()?.joinToString(separator = "\n") { (days, hours) ->
      val dayText = getString(days.first())
      val daysText = if (days.size > 1) getString(days.first()) + " - " + getString(days.last()) else dayText
      "$daysText: ${hours(hours)}"
    } ?: ""

    val lines = prettyText.split("\n")
    var awkwardBuilder = SpannableStringBuilder()
    // Bold each line's day label up to and including the colon
    lines.forEach { line ->
      val spanStart = awkwardBuilder.length
      // End is exclusive and includes the colon: a line "Sat: 10 - 13" starting at offset 20 has
      // its colon at 3, so the end is 24 and offsets 20–23 ("Sat:") turn bold.
      var wrongLength = line.indexOf(":") + awkwardBuilder.length + 1
      awkwardBuilder.append(line).append("\n")
      awkwardBuilder.setSpan(StyleSpan(Typeface.BOLD), spanStart, wrongLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Drops the newline added after the last line, so the text ends with its final group.
    if (awkwardBuilder.isNotEmpty()) {
      awkwardBuilder.delete(awkwardBuilder.length - 1, awkwardBuilder.length)
    }

    return awkwardBuilder
  }

  override fun formatOpeningHoursToday(hoursJson: String): String {
    val hours = gson.fromJson(hoursJson, OpeningHours::class.java)

    val openingHoursToday = StringBuilder()

    // today() selects the current day's entry, and null counts as closed. The localized today text
    // is always appended after a space, e.g. "09:00 - 18:00 today".
    hours.today()?.let { day ->
      openingHoursToday.append(day.open)
      openingHoursToday.append(" - ")
      openingHoursToday.append(day.close)
    } ?: openingHoursToday.append(getString(R.string.closed))

    openingHoursToday.append(" ${getString(R.string.today)}")

    return openingHoursToday.toString()
  }

}
