/*
 * Re-reads the tint from MenaMeUtill on every setEnabled call, so the button follows its enabled
 * state using the colours stored at that moment. buttonId is a plain field that the caller sets
 * and reads.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

/**
 * Image button with an int id, whose image is tinted with the stored primary colour, and with the
 * faded primary colour while disabled.
 */
public class CustomImageButtonViewBasic extends AppCompatImageButton {
    /**
     * Starts at 0 and is unrelated to the view id from getId().
     */
    private int buttonId;

    public CustomImageButtonViewBasic(Context context) {
        super(context);
        init(context);
    }

    public CustomImageButtonViewBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomImageButtonViewBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Sets the enabled tint without calling setEnabled, so a button that starts disabled keeps
        // the full colour until setEnabled runs.
        setColorFilter(MenaMeUtill.getColorFromSharedPref(context, true));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setColorFilter(MenaMeUtill.getColorFromSharedPref(getContext(), true));
        } else {
            setColorFilter(MenaMeUtill.getColorFromSharedPrefNotActive(getContext()));
        }
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }
}
