package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder of the old radial menu: only declared as a field in HomeFragment, never drawn.
 */
public class SemiCircularRadialMenu extends View {

    /**
     * Draws nothing and handles no input; it only lets the type be declared.
     */
    public SemiCircularRadialMenu(Context context) {
        super(context);
    }

    public SemiCircularRadialMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
