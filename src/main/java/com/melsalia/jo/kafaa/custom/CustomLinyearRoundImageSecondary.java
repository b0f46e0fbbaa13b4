package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

/**
 * Form field box: a white LinearLayout with rounded corners and a border in the stored secondary
 * colour, switched to the primary colour while the field is mandatory (the same box that
 * MenaMeUtill.SetLayoutAsRequired draws).
 */
public class CustomLinyearRoundImageSecondary extends LinearLayout {

    public CustomLinyearRoundImageSecondary(Context context) {
        super(context);
        // Every box starts out as optional; callers switch it with setItAsMandatory.
        setItAsSecondary(context);
    }

    public CustomLinyearRoundImageSecondary(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItAsSecondary(context);
    }

    public CustomLinyearRoundImageSecondary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setItAsSecondary(context);
    }

    /**
     * Border in the primary colour, marking the field as required.
     */
    public void setItAsMandatory(Context context) {
        setBorder(MenaMeUtill.getColorFromSharedPref(context, true));
    }

    /**
     * Border in the secondary colour, the look of an optional field.
     */
    public void setItAsSecondary(Context context) {
        setBorder(MenaMeUtill.getColorFromSharedPref(context, false));
    }

    private void setBorder(int color) {
        // A new drawable on each call keeps one box's colour change from reaching other boxes.
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setColor(0xFFFFFFFF);
        // The stroke width of 1 is in pixels, not dp, so the line looks thinner on denser screens.
        border.setStroke(1, color);
        // The radius is also in pixels. The eight values are the x and y radii of the four
        // corners, all equal here.
        float r = 8.0f;
        border.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        // This replaces any background set in the layout XML.
        setBackground(border);
    }
}
