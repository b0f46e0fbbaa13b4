/*
 * Spins a tinted image only while it is visible and attached. setVisibility and onAttachedToWindow
 * start one endless rotation, and hiding or detaching clears it. startSpinning returns early when
 * an animation is already set, so repeated VISIBLE calls don't restart the turn.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.melsalia.jo.kafaa.util.MenaMeUtill;

/**
 * Load-more spinner: an image in the stored primary colour that keeps turning while it is visible.
 */
public class CustomImageAnimatedView extends AppCompatImageView {

    public CustomImageAnimatedView(Context context) {
        super(context);
        init(context);
    }

    public CustomImageAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomImageAnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A layout without an image gets the platform's round-arrows icon.
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_popup_sync);
        }
        // The tint is read once, at creation.
        setColorFilter(MenaMeUtill.getColorFromSharedPref(context, true));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startSpinning();
        } else {
            // INVISIBLE and GONE both clear the animation.
            clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that starts visible in its layout gets its spin here, since no setVisibility call
        // need happen.
        if (getVisibility() == View.VISIBLE) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing before the view detaches means getAnimation is null later, so a reattached view
        // starts a fresh spin.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    private void startSpinning() {
        if (getAnimation() != null) {
            return;
        }
        // One full turn around the view's centre every 1000 ms, repeated without end at a steady
        // speed.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
