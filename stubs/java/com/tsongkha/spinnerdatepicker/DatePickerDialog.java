// Stand-in for SpinnerDatePicker (com.github.drawers:SpinnerDatePicker / com.tsongkha.spinnerdatepicker), not served here: only the members this app calls.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.Calendar;

/** Dialog around a spinner DatePicker; OK hands the chosen date to the OnDateSetListener, Cancel just closes. */
public class DatePickerDialog extends AlertDialog {

    /** Receives the chosen date; month is zero-based, as in Calendar.MONTH. */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callback, Calendar defaultDate,
                     Calendar minDate, Calendar maxDate, final boolean showTitle, boolean showDaySpinner) {
        super(context, 0);
        Context spinnerContext = spinnerTheme != 0 ? new ContextThemeWrapper(getContext(), spinnerTheme) : getContext();
        datePicker = new DatePicker(spinnerContext, showDaySpinner, defaultDate, minDate, maxDate);
        setView(datePicker);

        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface dialog, int which) -> {
            datePicker.clearFocus();
            if (callback != null) {
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface dialog, int which) -> dialog.cancel());

        if (showTitle) {
            updateTitle();
            datePicker.setOnDateChangedListener((view, year, month, day) -> updateTitle());
        }
    }

    private void updateTitle() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
    }
}
