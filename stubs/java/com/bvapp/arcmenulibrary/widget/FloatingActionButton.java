// Stand-in for the not-served com.bvapp.arcmenulibrary library: a round coloured button with an icon in its middle.
package com.bvapp.arcmenulibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    private final GradientDrawable circle;
    private int size;
    private int iconSize;

    public FloatingActionButton(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (56 * density + 0.5f);
        iconSize = (int) (24 * density + 0.5f);
        circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#ff888888"));
        setBackground(circle);
        setScaleType(ScaleType.FIT_CENTER);
        setShadow(true);
        updatePadding();
    }

    public void setShadow(boolean shadow) {
        setElevation(shadow ? 6 * getResources().getDisplayMetrics().density : 0);
    }

    /**
     * Side of the icon in pixels; the circle around it keeps its size.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        updatePadding();
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    /**
     * Colours the circle, not the whole square of the view.
     */
    @Override
    public void setBackgroundColor(int color) {
        circle.setColor(color);
        invalidate();
    }

    /**
     * Diameter of the button in pixels.
     */
    public void setSize(int size) {
        this.size = size;
        updatePadding();
        requestLayout();
    }

    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private void updatePadding() {
        int padding = Math.max(0, (size - iconSize) / 2);
        setPadding(padding, padding, padding, padding);
    }
}
