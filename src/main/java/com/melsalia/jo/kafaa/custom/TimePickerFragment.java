/*
 * Dialog fragment that shows a CustomTimePickerDialog for a stored hour, minute and 24-hour flag
 * and reports the chosen time to an OnTimeSetListener. The multi-argument constructor supplies the
 * values, and setArguments then overwrites hour and minute from its bundle. setCallBack can
 * replace the listener before the dialog is built.
 */
package com.melsalia.jo.kafaa.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment {
    int hour;
    int minute;
    Context context;
    int theme;
    TimePickerDialog.OnTimeSetListener TimePickerListenr;
    boolean is24HourView;

    public TimePickerFragment() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public TimePickerFragment(Context context, int theme, TimePickerDialog.OnTimeSetListener callBack, int hour, int minutes
            , boolean is24HoursView) {
        this.hour = hour;
        this.minute = minutes;
        this.context = context;
        this.is24HourView = is24HoursView;
        TimePickerListenr = callBack;
        this.theme = theme;
    }

    public void setCallBack(TimePickerDialog.OnTimeSetListener ondate) {

        this.TimePickerListenr = ondate;
    }

    /**
     * Reads the keys "hour" and "minute" with Bundle.getInt, so an absent key sets that field to
     * 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        minute = args.getInt("minute");
        hour = args.getInt("hour");

    }

    /**
     * Builds the dialog from the fields as they stand at this moment, passing the fixed value 3 as
     * the theme argument.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CustomTimePickerDialog(getActivity(), 3
                , TimePickerListenr, hour, minute, is24HourView);
    }
}
