/*
 * Circular image that paints the saved secondary colour behind its picture. It layers a solid
 * colour from shared preferences under the drawable the view holds at build time.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomCircularImageBackgroundSecondary extends CircleImageView {
    private Context context;

    public CustomCircularImageBackgroundSecondary(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomCircularImageBackgroundSecondary(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        try {
            // The false flag selects the second stored colour, unlike the true flag used by the
            // basic variant.
            ColorDrawable color = new ColorDrawable(MenaMeUtill.getColorFromSharedPref(context, false));

            Drawable mDrawable = getDrawable();
            // The colour layer is listed first so it sits underneath the image.
            Drawable[] layers = {color, mDrawable};
            LayerDrawable ld = new LayerDrawable(layers);
            setImageDrawable(ld);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init(final Context context, AttributeSet attrs) {
    }

}
