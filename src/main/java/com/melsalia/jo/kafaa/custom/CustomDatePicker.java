package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * DatePicker that the request forms keep off screen as the holder of the last chosen date
 * (they call init(year, month, day, null) after each pick).
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the picker is inflated from a layout.
     */
    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
