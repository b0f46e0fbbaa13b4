// Stand-in for the not-served jfeinstein SlidingMenu library: a side menu behind the activity's content, shown by sliding the content aside and hidden by sliding it back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public static final int SLIDING_CONTENT = 1;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final long SLIDE_DURATION = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private float downX;
    private float downY;
    private boolean closeOnUp;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * With TOUCHMODE_FULLSCREEN a sideways swipe anywhere on the content opens the menu.
     */
    public void setTouchModeAbove(int touchMode) {
        // Any value but TOUCHMODE_FULLSCREEN turns the swipe off here, unlike the library's margin
        // mode.
        touchModeAbove = touchMode;
    }

    /**
     * How much of the content stays in view while the menu is open.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * How dim the menu starts when it begins to slide in, from 0 (not at all) to 1.
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * Takes the activity's content view into this menu's content side and puts the menu in its
     * place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored: only the content view moves, unlike the library's SLIDING_WINDOW,
        // which takes the window's decor view.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        above.removeAllViews();
        if (content != null) {
            // The content needs its own background, or the menu behind it shows through.
            if (content.getBackground() == null) {
                TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
                int background = a.getResourceId(0, 0);
                a.recycle();
                if (background != 0)
                    content.setBackgroundResource(background);
            }
            above.addView(content);
        }
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    /**
     * LEFT opens the menu from the left edge, RIGHT from the right edge.
     */
    public void setMode(int mode) {
        // Any value but LEFT acts as RIGHT; the library throws for a mode other than LEFT, RIGHT
        // or LEFT_RIGHT.
        this.mode = mode;
        requestLayout();
        if (menuShowing)
            above.setTranslationX(openTranslation());
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing)
            showContent();
        else
            showMenu();
    }

    private void showMenu() {
        menuShowing = true;
        behind.animate().cancel();
        above.animate().cancel();
        behind.setVisibility(View.VISIBLE);
        behind.setAlpha(1f - fadeDegree);
        behind.animate().alpha(1f).setDuration(SLIDE_DURATION);
        above.animate().translationX(openTranslation()).setDuration(SLIDE_DURATION);
    }

    private void showContent() {
        menuShowing = false;
        behind.animate().cancel();
        above.animate().cancel();
        behind.animate().alpha(1f - fadeDegree).setDuration(SLIDE_DURATION);
        above.animate().translationX(0).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing)
                    behind.setVisibility(View.INVISIBLE);
            }
        });
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private float openTranslation() {
        return mode == LEFT ? menuWidth() : -menuWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        params.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing) {
            above.animate().cancel();
            above.setTranslationX(openTranslation());
        }
    }

    private boolean isOnContent(float x) {
        float left = above.getLeft() + above.getTranslationX();
        return x >= left && x < left + above.getWidth();
    }

    /**
     * While the menu is open, a touch on the part of the content still in view is taken to close
     * it. While it is closed, a sideways swipe towards the menu's side opens it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                closeOnUp = menuShowing && isOnContent(ev.getX());
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                if (!menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    float towardsMenu = mode == LEFT ? dx : -dx;
                    // Opens at once past the slop; in the library the content follows the finger.
                    if (towardsMenu > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        showMenu();
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && closeOnUp) {
            closeOnUp = false;
            showContent();
        }
        return closeOnUp || menuShowing;
    }
}
