package com.melsalia.jo.kafaa.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog fragment. The date survives a re-creation; the listener does not, so callers
 * set it again with setCallBack on the fragment they find by tag.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment {
    int year;
    int month;
    int day;
    /**
     * When true, days before today cannot be picked.
     */
    boolean disablePastDates;
    CustomDatePickerDialog.OnDateSetListener datePickerListener;

    /**
     * Used when the framework re-creates the fragment; starts at today and is then overwritten
     * from the saved state in onCreate.
     */
    public DatePickerFragment() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), the same as DatePicker expects.
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    public DatePickerFragment(Context context, CustomDatePickerDialog.OnDateSetListener callBack,
                              int year, int month, int day) {
        // Past dates stay allowed.
        this(context, callBack, year, month, day, false);
    }

    public DatePickerFragment(Context context, CustomDatePickerDialog.OnDateSetListener callBack,
                              int year, int month, int day, boolean disablePastDates) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.disablePastDates = disablePastDates;
        this.datePickerListener = callBack;
    }

    /**
     * Needed after re-creation, since the listener is not saved in the state.
     */
    public void setCallBack(CustomDatePickerDialog.OnDateSetListener ondate) {
        this.datePickerListener = ondate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value falls back to the current field, so keys absent from the bundle leave the
        // constructor's values.
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt("year", year);
            month = savedInstanceState.getInt("month", month);
            day = savedInstanceState.getInt("day", day);
            disablePastDates = savedInstanceState.getBoolean("disablePastDates", disablePastDates);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("year", year);
        outState.putInt("month", month);
        outState.putInt("day", day);
        outState.putBoolean("disablePastDates", disablePastDates);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read when the date is set, so a listener given later by setCallBack is
        // the one that gets the date.
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                new CustomDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
                        // The picked date is kept in the fields, so a re-creation after picking
                        // reopens at that date.
                        year = y;
                        month = m;
                        day = d;
                        // Null after re-creation until setCallBack is called; the date is then
                        // only stored here.
                        if (datePickerListener != null) {
                            datePickerListener.onDateSet(view, y, m, d);
                        }
                    }
                }, year, month, day);
        if (disablePastDates) {
            Calendar today = Calendar.getInstance();
            // The minimum is midnight at the start of today, so today itself can still be picked.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
        }
        return dialog;
    }
}
