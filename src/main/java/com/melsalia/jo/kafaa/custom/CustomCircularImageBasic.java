/*
 * Circular image whose border takes the primary colour saved in shared preferences. The colour is
 * applied when the view is built and can be applied again through setBorderBasic.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomCircularImageBasic extends CircleImageView {
    private Context context;

    public CustomCircularImageBasic(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomCircularImageBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        try {
            // A failure reading the preference is printed and leaves the default border colour.
            setBorderColor(MenaMeUtill.getColorFromSharedPref(context, true));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the stored colour again with the given context and applies it, so a colour saved after
     * construction can be shown. Unlike init, a failure here is not caught.
     */
    public void setBorderBasic(Context context)
    {
        int color = MenaMeUtill.getColorFromSharedPref(context, true);

        setBorderColor(color);
    }
}
