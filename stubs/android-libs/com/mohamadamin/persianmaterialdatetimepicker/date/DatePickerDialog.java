// Stand-in for the Persian material date picker library (DatePickerDialog), written for this project.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * A Persian date picker: three NumberPickers (year, month 1-12, day 1..month length) and an OK
 * button that reports (year, month 0-based, day) to the listener and dismisses the dialog.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Builds three number pickers and a single OK button, unlike the library's calendar-style
     * picker with its month grid, year list and Cancel button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(getActivity());
        row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        yearPicker = picker(row, Math.min(1300, year), Math.max(1500, year));
        monthPicker = picker(row, 1, 12);
        dayPicker = picker(row, 1, 31);
        NumberPicker.OnValueChangeListener onChange = (p, oldValue, newValue) ->
                setDate(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        setDate(year, month, day);
        root.addView(row);
        Button ok = new Button(getActivity());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> performOk());
        root.addView(ok);
        return root;
    }

    private NumberPicker picker(LinearLayout row, int min, int max) {
        NumberPicker p = new NumberPicker(getActivity());
        p.setMinValue(min);
        p.setMaxValue(max);
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    /** Selects a date (month 0-based); the day is kept within the month's length. */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = Math.max(0, Math.min(11, monthOfYear));
        this.day = Math.max(1, Math.min(PersianCalendar.getMonthLength(year, month), dayOfMonth));
        if (yearPicker != null) {
            yearPicker.setValue(this.year);
            monthPicker.setValue(this.month + 1);
            dayPicker.setMaxValue(PersianCalendar.getMonthLength(this.year, this.month));
            dayPicker.setValue(this.day);
        }
    }

    /** What the OK button does: reports the selected date and dismisses the dialog. */
    public void performOk() {
        if (listener != null) listener.onDateSet(this, year, month, day);
        if (isAdded()) dismiss();
    }
}
