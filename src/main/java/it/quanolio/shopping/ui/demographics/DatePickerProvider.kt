/*
 * Builds spinner-style date picker dialogs tied to an EditText: the picker's callback turns the
 * chosen year, month and day into a "yyyy-MM-dd" string and writes it into the field.
 * getEditTextDatePicker configures the builder, optionally seeds its starting date from a
 * Calendar, and returns the built Dialog for the caller to show.
 */
package it.quanolio.shopping.ui.demographics

import android.app.Dialog
import android.widget.EditText
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import it.quanolio.shopping.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Provides EditText Date pickers using the SpinnerDatePicker Library.
 */
object DatePickerProvider {
    /**
     * Starts from the current instant and overwrites only the date fields; month is zero-based as
     * in Calendar, so (2000, 0, 5) yields "2000-01-05", with Locale.US keeping the digits ASCII.
     */
    private fun getFormattedDateFromPicker(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return simpleDateFormat.format(calendar.time)
    }

    fun getEditTextDatePicker(editText: EditText, defaultCalendar: Calendar? = null): Dialog {
        // The minDate month is zero-based too, so the earliest selectable day is 1 January 1920.
        val builder = SpinnerDatePickerDialogBuilder()
            .context(editText.context)
            .callback { _, year, month, day ->
                editText.setText(getFormattedDateFromPicker(year, month, day))
            }
            .spinnerTheme(R.style.NumberPickerStyle)
            .showTitle(false)
            .showDaySpinner(true)
            .minDate(1920, 0, 1)
        if (defaultCalendar != null) {
            builder.defaultDate(
                defaultCalendar.get(Calendar.YEAR),
                defaultCalendar.get(Calendar.MONTH),
                defaultCalendar.get(Calendar.DAY_OF_MONTH)
            )
        }

        return builder.build()
    }
}
