/*
 * Expandable list whose height never exceeds 600 pixels, whatever height its parent offers.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class CustExpListview extends ExpandableListView {
    /**
     * These three position fields are not read or written anywhere in this class.
     */
    int intGroupid;
    int intChildPosition;
    int intGroupPosition;

	public CustExpListview(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public CustExpListview(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Keeps the width spec from the parent but swaps the height for an AT_MOST limit of 600
        // pixels.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
    }
}
