package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * Image button that carries an int id set by its adapter (e.g. the row position) so one click
 * listener can tell rows apart.
 */
public class CustomImageButtonView extends AppCompatImageButton {
    /**
     * Stays 0 until setButtonId is called. A reused row view keeps its old id until it is set
     * again.
     */
    private int buttonId;

    public CustomImageButtonView(Context context) {
        super(context);
    }

    public CustomImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }
}
