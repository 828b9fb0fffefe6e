/*
 * Checks OpenHoursFormatter with Gson and the app's string resources, given hours as JSON keyed by
 * three-letter day names. The grouped form merges runs of consecutive days with equal hours into
 * one line with a bold label. The plain form writes all seven days, each line ending in a newline.
 */
package it.quanolio.shopping.util.open_hours

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import it.quanolio.shopping.domain.common.usecase.GetStringUseCase
import it.quanolio.shopping.util.resource.ResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: the formatter needs only resources, not the app's start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OpenHoursFormatterTest {

    private val formatter = OpenHoursFormatter(
        Gson(),
        GetStringUseCase(ResourceProvider(ApplicationProvider.getApplicationContext()))
    )

    /**
     * There is no "sun" key, so Sunday is expected as Closed in both forms.
     */
    private val weekdaysSaturdayClosedSunday = """
        {"mon":{"open":"09:00","close":"18:00"},"tue":{"open":"09:00","close":"18:00"},
         "wed":{"open":"09:00","close":"18:00"},"thu":{"open":"09:00","close":"18:00"},
         "fri":{"open":"09:00","close":"18:00"},"sat":{"open":"10:00","close":"14:00"}}
    """.trimIndent()

    @Test
    fun groupsAdjacentEqualDaysAndBoldsTheirLabels() {
        val text = formatter.formatOpeningHoursGrouped(weekdaysSaturdayClosedSunday)

        // Monday to Friday share 09:00 - 18:00 and collapse into one label. Saturday and Sunday
        // differ from their neighbours, so each gets its own line.
        assertEquals(
            "Monday - Friday: 09:00 - 18:00\nSaturday: 10:00 - 14:00\nSunday: Closed",
            text.toString()
        )
        // Only bold StyleSpans are kept, and each is turned back into its text. The labels with
        // their colons must therefore be bold, and the hours must not.
        val bold = (text as Spanned).getSpans(0, text.length, StyleSpan::class.java)
            .filter { it.style == Typeface.BOLD }
            .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        assertEquals(listOf("Monday - Friday:", "Saturday:", "Sunday:"), bold)
    }

    @Test
    fun equalDaysApartStayInSeparateGroups() {
        val text = formatter.formatOpeningHoursGrouped(
            """{"mon":{"open":"09:00","close":"12:00"},"wed":{"open":"09:00","close":"12:00"}}"""
        )

        // Monday and Wednesday match but are not adjacent, so Tuesday's Closed keeps them apart.
        // Thursday to Sunday, all missing, form one closed run.
        assertEquals(
            "Monday: 09:00 - 12:00\nTuesday: Closed\nWednesday: 09:00 - 12:00\nThursday - Sunday: Closed",
            text.toString()
        )
    }

    @Test
    fun listsEveryDayOnItsOwnLine() {
        // A null JSON gives an empty string rather than seven Closed lines.
        assertEquals("", formatter.formatOpeningHours(null))
        assertEquals(
            "Monday: 09:00 - 18:00\nTuesday: 09:00 - 18:00\nWednesday: 09:00 - 18:00\n" +
                "Thursday: 09:00 - 18:00\nFriday: 09:00 - 18:00\nSaturday: 10:00 - 14:00\nSunday: Closed\n",
            formatter.formatOpeningHours(weekdaysSaturdayClosedSunday)
        )
    }
}
