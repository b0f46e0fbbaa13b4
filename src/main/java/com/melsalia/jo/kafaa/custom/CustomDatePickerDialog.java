/*
 * Wraps the platform DatePickerDialog so callers implement this class's own OnDateSetListener. The
 * constructor adapts that listener into a platform one that forwards the view, year, month and day
 * unchanged.
 */
package com.melsalia.jo.kafaa.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog whose chosen date is reported through CustomDatePickerDialog.OnDateSetListener.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, final OnDateSetListener listener,
                                  int year, int monthOfYear, int dayOfMonth) {
        // A theme of 0 lets the platform pick the dialog theme from the context.
        this(context, 0, listener, year, monthOfYear, dayOfMonth);
    }

    public CustomDatePickerDialog(Context context, int theme, final OnDateSetListener listener,
                                  int year, int monthOfYear, int dayOfMonth) {
        // A null listener stays null, so no wrapper is made and choosing a date reports to no one.
        super(context, theme, listener == null ? null : new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                listener.onDateSet(view, year, month, dayOfMonth);
            }
        }, year, monthOfYear, dayOfMonth);
    }

    /**
     * The month is zero-based, as in DatePicker.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
