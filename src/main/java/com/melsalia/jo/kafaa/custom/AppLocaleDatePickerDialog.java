/*
 * Date picker dialog that shows month names from the app's resources and a title in Arabic. The
 * constructor first copies the parent's private DatePicker through reflection. initPicker then
 * uses that reference to swap the month labels inside the platform widget. onDateChanged and
 * updateTitle keep the title in step with the picked date. Every reflection failure is logged or
 * printed and does not stop the dialog from being built.
 */
package com.melsalia.jo.kafaa.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melsalia.jo.kafaa.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppLocaleDatePickerDialog extends
        DatePickerDialog implements DatePicker.OnDateChangedListener {

    /**
     * Pattern for the title: the full month name, a comma, then the four-digit year.
     */
    private static final String MONTH_LONG_FORMAT = "MMMMMM, yyyy";
    private static final String TAG = "AppLocaleDatePickerDialog";
    /**
     * Formatter shared by all instances; it is created once, on first use, in getMonthLongFormat.
     */
    static SimpleDateFormat sMonthLongFormat = null;
    /**
     * Platform DatePicker owned by the parent dialog, read through reflection, not created here.
     */
    protected DatePicker mDatePicker;
    protected Calendar mCalendar;
    private int mInitialYear;
    private int mInitialMonth;
    private int mInitialDay;

    /**
     * pullDatePickerRefFromSuper must run before initPicker, because initPicker reads mDatePicker.
     * Month values are zero-based, as in Calendar.MONTH.
     */
    public AppLocaleDatePickerDialog(Context context, int theme,
                                     OnDateSetListener listener, int year, int monthOfYear,
                                     int dayOfMonth) {

        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        pullDatePickerRefFromSuper();
        mInitialYear = year;
        mInitialMonth = monthOfYear;
        mInitialDay = dayOfMonth;

        // Replaces any calendar pulled from the parent, so the title always uses a fresh
        // default-zone calendar.
        mCalendar = Calendar.getInstance();
        initPicker(context);
        // re-initialize title
        updateTitle(mInitialYear, mInitialMonth, mInitialDay);
    }

    public AppLocaleDatePickerDialog(Context context, OnDateSetListener listener,
                                     int year, int month, int day) {
        // A theme of 0 lets the platform pick the default dialog theme from the context.
        this(context, 0, listener, year, month, day);
    }

    /**
     * Ignores context and always formats with the Arabic locale. It is not synchronized, so two
     * threads calling it first could each create a formatter.
     */
    public static SimpleDateFormat getMonthLongFormat(Context context) {
        if (sMonthLongFormat != null) {
            return sMonthLongFormat;
        }
        Locale locale = new Locale("ar");
        sMonthLongFormat = new SimpleDateFormat(
                MONTH_LONG_FORMAT, locale);
        return sMonthLongFormat;
    }

    /**
     * Replaces the month labels shown by the spinner with the strings in R.array.months_array.
     * Newer platforms keep the month spinner in a field named "mMonthSpinner" and older ones in
     * "mMonthPicker". Each branch depends on private field names of DatePicker, so on a platform
     * without them the loop finds nothing and changes nothing.
     */
    public void initPicker(Context context) {
        String[] newShortMonths = context.getResources().getStringArray(
                R.array.months_array);
        int versionAPI = Build.VERSION.SDK_INT;
        try {
            String pickerName = "mMonthPicker";
            if (versionAPI >= 14) {
                pickerName = "mMonthSpinner";
            }

            Field[] datePickerDialogFields = DatePicker.class
                    .getDeclaredFields();

            DatePicker.class.getDeclaredClasses();
            // Only looks up the spinner delegate's methods and logs the match; it changes no
            // state.
            for (Class<?> i : DatePicker.class.getDeclaredClasses()) {
                if (i.getName().contains("DatePickerSpinnerDelegate")) {
                    Log.e("mDatePicker", "Found Classes = " + i.getName());

                    try {
                        Method[] spinnerDeclaredMethods = i.getDeclaredMethods();
                        for (Method m : spinnerDeclaredMethods) {
                            m.setAccessible(true);
                            if (m.getName().equals("updateSpinners")) {
                                Log.w("mDatePicker", "Method= " + m.getName());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            for (Field datePickerDialogField : datePickerDialogFields) {
                // Older layout only: shows the month picker, narrows its padding and enlarges the
                // text of the platform's "day" input field.
                if (datePickerDialogField.getName().equals("mMonthPicker")) {
                    datePickerDialogField.setAccessible(true);
                    Object monthPicker =  new Object();

                    monthPicker = datePickerDialogField.get(mDatePicker);

                    ((View) monthPicker).setVisibility(View.VISIBLE);
                    ((View) monthPicker).setPadding(-2, 0, -2, 0);
                    View dpSpinners = findViewById(Resources.getSystem().getIdentifier(
                            "day", "id", "android"));

                    EditText editDP = (EditText) dpSpinners.findViewById(Resources
                            .getSystem().getIdentifier("timepicker_input", "id",
                                    "android"));
                    editDP.setTextSize(26.0f);
                    editDP.setPadding(-3, 0, -3, 0);
                }
                if (datePickerDialogField.getName().equals("mShortMonths")) {
                    datePickerDialogField.setAccessible(true);
                    // Replaces the widget's own short month names array with the app's array.
                    datePickerDialogField.set(mDatePicker, newShortMonths);
                } else if (datePickerDialogField.getName().equals(pickerName)) {
                    datePickerDialogField.setAccessible(true);
                    Object MonthPicker = datePickerDialogField.get(mDatePicker);
                    // API 14 and later take the labels through setDisplayedValues. Older pickers
                    // take them through setRange with a fixed range of 1 to 12.
                    if (Build.VERSION.SDK_INT >= 14) {
                        Method method = MonthPicker.getClass()
                                .getDeclaredMethod("setDisplayedValues",
                                        String[].class);
                        method.setAccessible(true);
                        method.invoke(MonthPicker, (Object) newShortMonths);
                    } else {
                        Method method = MonthPicker.getClass()
                                .getDeclaredMethod("setRange", int.class,
                                        int.class, String[].class);
                        method.setAccessible(true);
                        method.invoke(MonthPicker, 1, 12, newShortMonths);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // A second pass that tries to make the spinner delegate redraw its spinners. Any failure
        // inside is printed, so the labels set above stay in place.
        try {
            DatePicker.class.getClass().getFields();

            DatePicker.class.getDeclaredClasses();
            for (Class<?> i : DatePicker.class.getDeclaredClasses()) {
                if (i.getName().contains("DatePickerSpinnerDelegate")) {
                    Log.e("mDatePicker", "Found Classes = " + i.getName());

                    try {
                        Constructor constructors[] = i.getDeclaredConstructors();
                        java.lang.reflect.Constructor foo = null;

                        // takes the first no-arg constructor, otherwise the last one
                        for (int c = 0 ; c < constructors.length; c++){
                            java.lang.reflect.Constructor ci = constructors[c];
                            foo = ci;
                            Type[] params = ci.getGenericParameterTypes();

                            if (params.length == 0){
                                break;
                            }
                        }

                        foo.setAccessible(true);

                        // Passes the picker, the context, a null attribute set and two zero
                        // integers to the chosen constructor.
                        Object newObj   = foo.newInstance(mDatePicker,context,null,new Integer(0),new Integer(0));

                        Method updateSpnnr  = newObj.getClass().getDeclaredMethod("updateSpinners");
                        updateSpnnr.setAccessible(true);
                        updateSpnnr.invoke(mDatePicker);
                        updateSpnnr.setAccessible(false);


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Reads the parent DatePickerDialog's private mDatePicker and mCalendar fields by name. A
     * field that is missing leaves the matching member null.
     */
    private void pullDatePickerRefFromSuper() {
        Class<?> c = AppLocaleDatePickerDialog.class.getSuperclass();
        Field[] flds = c.getDeclaredFields();
        for (Field f : flds) {

            if (f.getName().equals("mDatePicker")) {
                f.setAccessible(true);
                try {
                    mDatePicker = (DatePicker) f.get(this);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else if (f.getName().equals("mCalendar")) {
                f.setAccessible(true);
                try {
                    mCalendar = (Calendar) f.get(this);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        view.init(year, month, day, this);

        updateTitle(year, month, day);
    }

    /**
     * create custom title
     *
     * @param year
     * @param month
     * @param day
     */
    private void updateTitle(int year, int month, int day) {
        // Fills the shared calendar before formatting. Month is zero-based, so month 0 gives the
        // first month's name, then a comma and the year.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);

        setTitle(getMonthLongFormat(getContext()).format(
                mCalendar.getTime()));
    }
}
