/*
 * Circular image that paints the saved primary colour behind its picture. When the view is built,
 * it wraps the current drawable in a layer list with a solid colour from shared preferences
 * underneath.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomCircularImageBackgroundBasic extends CircleImageView {
    private Context context;

    public CustomCircularImageBackgroundBasic(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomCircularImageBackgroundBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        try {
            // The true flag picks the same stored colour used by the themed buttons.
            ColorDrawable color = new ColorDrawable(MenaMeUtill.getColorFromSharedPref(context, true));

            Drawable mDrawable = getDrawable();
            // Layer order matters: the colour comes first and is drawn below the image.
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
