package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

/**
 * Localised CustomTextView drawn in the stored disabled (secondary) colour. The colour replaces any
 * textColor from XML; callers that need another colour set it afterwards.
 */
public class DisabledTextView extends CustomTextView {

    public DisabledTextView(Context context) {
        super(context);
        setTextColor(MenaMeUtill.getColorFromSharedPref(context, false));
    }

    public DisabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(MenaMeUtill.getColorFromSharedPref(context, false));
    }

    public DisabledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(MenaMeUtill.getColorFromSharedPref(context, false));
    }
}
