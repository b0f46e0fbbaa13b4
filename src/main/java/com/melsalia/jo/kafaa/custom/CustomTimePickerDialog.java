package com.melsalia.jo.kafaa.custom;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Time picker dialog shown by TimePickerFragment.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    /**
     * Passes the theme and initial time straight to TimePickerDialog; it adds no behaviour of its
     * own.
     */
    public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
                                  int hourOfDay, int minute, boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
    }
}
