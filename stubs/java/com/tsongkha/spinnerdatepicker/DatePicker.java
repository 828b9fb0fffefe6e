// Stand-in for SpinnerDatePicker (com.github.drawers:SpinnerDatePicker / com.tsongkha.spinnerdatepicker), not served here: only the members this app calls.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Date chooser made of number spinners (day, month, year, in the locale's order), kept within a
 * minimum and maximum date. Months are zero-based, as in Calendar.MONTH.
 */
public class DatePicker extends LinearLayout {

    interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int month, int dayOfMonth);
    }

    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final String[] monthNames;
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar current;
    private OnDateChangedListener onDateChangedListener;

    DatePicker(Context context, boolean showDaySpinner, Calendar date, Calendar min, Calendar max) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        monthNames = Arrays.copyOf(DateFormatSymbols.getInstance().getShortMonths(), 12);
        dayPicker = newSpinner(context, true);
        monthPicker = newSpinner(context, true);
        yearPicker = newSpinner(context, false);
        dayPicker.setVisibility(showDaySpinner ? VISIBLE : GONE);

        char[] order;
        try {
            order = android.text.format.DateFormat.getDateFormatOrder(context);
        } catch (RuntimeException e) {
            order = new char[]{'d', 'M', 'y'};
        }
        for (char field : order) {
            if (field == 'd') {
                addView(dayPicker);
            } else if (field == 'M') {
                addView(monthPicker);
            } else if (field == 'y') {
                addView(yearPicker);
            }
        }

        minDate = dateOnly(min);
        maxDate = dateOnly(max);
        if (maxDate.before(minDate)) {
            maxDate = (Calendar) minDate.clone();
        }
        setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> {
            setDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            if (onDateChangedListener != null) {
                onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
            }
        };
        dayPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        yearPicker.setOnValueChangedListener(onChange);
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** Zero-based month. */
    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    private void setDate(int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(dayOfMonth, date.getActualMaximum(Calendar.DAY_OF_MONTH))));
        if (date.before(minDate)) {
            date = (Calendar) minDate.clone();
        } else if (date.after(maxDate)) {
            date = (Calendar) maxDate.clone();
        }
        current = date;
        refreshSpinners();
    }

    private void refreshSpinners() {
        int year = getYear();
        int month = getMonth();
        int minYear = minDate.get(Calendar.YEAR);
        int maxYear = maxDate.get(Calendar.YEAR);
        setRange(yearPicker, minYear, maxYear, null, year);

        int minMonth = year == minYear ? minDate.get(Calendar.MONTH) : 0;
        int maxMonth = year == maxYear ? maxDate.get(Calendar.MONTH) : 11;
        setRange(monthPicker, minMonth, maxMonth, Arrays.copyOfRange(monthNames, minMonth, maxMonth + 1), month);

        int minDay = year == minYear && month == minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = year == maxYear && month == maxMonth
                ? maxDate.get(Calendar.DAY_OF_MONTH)
                : current.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, minDay, maxDay, null, getDayOfMonth());
    }

    private static void setRange(NumberPicker picker, int min, int max, String[] labels, int value) {
        picker.setDisplayedValues(null);
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setDisplayedValues(labels);
        picker.setValue(value);
    }

    private static NumberPicker newSpinner(Context context, boolean wrap) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(wrap);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = Math.round(8 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        picker.setLayoutParams(params);
        return picker;
    }

    private static Calendar dateOnly(Calendar source) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
        return date;
    }
}
