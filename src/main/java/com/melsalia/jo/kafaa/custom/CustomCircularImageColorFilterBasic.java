package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Circular image tinted with the stored primary colour; callers clear the tint with
 * setColorFilter(0) once a real photo is loaded.
 */
public class CustomCircularImageColorFilterBasic extends CircleImageView {

    public CustomCircularImageColorFilterBasic(Context context) {
        super(context);
        init(context);
    }

    public CustomCircularImageColorFilterBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCircularImageColorFilterBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the tint applies whether the view is built in code or
     * inflated from a layout.
     */
    private void init(Context context) {
        // The colour is read once, at construction. A later change to the stored colour shows only
        // after another setColorFilter or on a new view.
        setColorFilter(MenaMeUtill.getColorFromSharedPref(context, true));
    }
}
