package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

/**
 * Localised CustomTextView drawn in the stored disabled (secondary) colour, unless its layout gives
 * it a textColor (a title on a dark bar is white); callers that need another colour set it afterwards.
 */
public class DisabledTextView extends CustomTextView {

    public DisabledTextView(Context context) {
        super(context);
        // Without attributes there can be no textColor, so the disabled colour is always applied.
        setTextColor(MenaMeUtill.getColorFromSharedPref(context, false));
    }

    public DisabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disabledColourUnlessGiven(context, attrs);
    }

    public DisabledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disabledColourUnlessGiven(context, attrs);
    }

    private void disabledColourUnlessGiven(Context context, AttributeSet attrs) {
        // Only a textColor written on the element in the android namespace counts; a colour from a
        // style is overwritten.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(MenaMeUtill.getColorFromSharedPref(context, false));
        }
    }
}
