package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

/**
 * Image tinted with the stored primary colour.
 */
public class CustomImageBasic extends AppCompatImageView {

    public CustomImageBasic(Context context) {
        super(context);
        init();
    }

    public CustomImageBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomImageBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reapplies the primary colour tint, e.g. after another colour filter was set.
     */
    public void init() {
        // Uses getContext because this public method takes no context. The stored colour is read
        // again on every call.
        setColorFilter(MenaMeUtill.getColorFromSharedPref(getContext(), true));
    }
}
