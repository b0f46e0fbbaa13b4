package com.melsalia.jo.kafaa.custom.notification;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the notification banner open or closed by animating its height: a hidden banner is
 * made visible and grows to its full height, a visible one shrinks and is then hidden.
 */
public class NotificationOpenCloseAnimation extends Animation {
    private final View view;
    private final boolean opening;
    private final int fullHeight;
    private final int originalLayoutHeight;
    private boolean ended = false;

    public NotificationOpenCloseAnimation(View view, int duration) {
        this.view = view;
        setDuration(duration);
        // Direction is fixed here from the current visibility, so the animation must be created
        // just before it starts.
        opening = view.getVisibility() != View.VISIBLE;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        originalLayoutHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (opening) {
            // Measured against the parent's width so wrapped text gives its real height; before
            // layout the width is 0 and left unspecified.
            int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
            int widthSpec = parentWidth > 0
                    ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            fullHeight = view.getMeasuredHeight();
            // Shown at once; the height starts from 0 on the first frame, so a banner whose
            // animation never runs is still shown whole.
            view.setVisibility(View.VISIBLE);
        } else {
            // Closing starts from the height the banner has on screen now.
            fullHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // A finished animation may still be asked for frames; the end step must run only once.
        if (ended) {
            return;
        }
        if (interpolatedTime < 1.0f) {
            // Example: fullHeight 200 at time 0.25 gives 50 when opening and 150 when closing.
            int height = (int) (fullHeight * (opening ? interpolatedTime : 1.0f - interpolatedTime));
            setHeight(height);
        } else {
            ended = true;
            // The layout height from XML comes back, so the banner sizes itself when shown again.
            setHeight(originalLayoutHeight);
            if (!opening) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view's height changes on every frame, so the parent must lay it out again.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params is left as it is.
        if (params != null) {
            params.height = height;
            view.requestLayout();
        }
    }
}
