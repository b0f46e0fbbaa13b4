// Stand-in for the not-served com.bvapp.arcmenulibrary library: a round menu button that opens its items along an arc above it and closes them again.
package com.bvapp.arcmenulibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bvapp.arcmenulibrary.widget.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class ArcMenu extends FrameLayout {
    private final FloatingActionButton fabMenu;
    /**
     * One holder per item: its tooltip label above the item button.
     */
    private final List<LinearLayout> holders = new ArrayList<>();
    private final List<TextView> toolTips = new ArrayList<>();
    private OnClickListener clickListener;
    private boolean open;
    private float fromDegrees = 270f;
    private float toDegrees = 360f;
    private int minRadius;
    private int childSize;
    private long duration = 300;
    private float toolTipTextSize = 14;
    private int toolTipTextColor = Color.WHITE;
    private int toolTipBackColor = Color.parseColor("#88000000");
    private int toolTipCorner;
    private int toolTipPadding;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        fabMenu = new FloatingActionButton(context);
        addView(fabMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        fabMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the state from before the toggle.
                if (clickListener != null)
                    clickListener.onClick(ArcMenu.this);
                if (open)
                    close();
                else
                    open();
            }
        });
        childSize = fabMenu.getIntrinsicHeight();
    }

    /**
     * The listener of the menu button; it is called before the menu opens or closes.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public FloatingActionButton getFabMenu() {
        return fabMenu;
    }

    public boolean isOpen() {
        return open;
    }

    public void setIcon(int resId) {
        fabMenu.setIcon(resId);
    }

    public void setColorNormal(int color) {
        fabMenu.setBackgroundColor(color);
    }

    /**
     * The arc the items spread over, in degrees clockwise from the right (270 is straight up).
     */
    public void setArc(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        requestLayout();
    }

    /**
     * Smallest distance in pixels between the centre of the menu button and the centre of an
     * item; it grows when the items would overlap.
     */
    public void setMinRadius(int minRadius) {
        this.minRadius = minRadius;
        requestLayout();
    }

    /**
     * Side in pixels of every item.
     */
    public void setChildSize(int childSize) {
        this.childSize = childSize;
        for (LinearLayout holder : holders) {
            View item = holder.getChildAt(1);
            item.getLayoutParams().width = childSize;
            item.getLayoutParams().height = childSize;
        }
        requestLayout();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The stand-in's items keep their tooltip whatever is asked: their icons are plain placeholders,
     * so a person could not tell the items apart without it.
     */
    public void showTooltip(boolean show) {
    }

    public void setToolTipTextSize(int sp) {
        toolTipTextSize = sp;
        for (TextView toolTip : toolTips)
            toolTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setToolTipTextColor(int color) {
        toolTipTextColor = color;
        for (TextView toolTip : toolTips)
            toolTip.setTextColor(color);
    }

    public void setToolTipBackColor(int color) {
        toolTipBackColor = color;
        for (TextView toolTip : toolTips)
            toolTip.setBackground(toolTipBackground());
    }

    /**
     * Corner radius of the tooltip, in dp.
     */
    public void setToolTipCorner(int dp) {
        toolTipCorner = dp;
        for (TextView toolTip : toolTips)
            toolTip.setBackground(toolTipBackground());
    }

    /**
     * Padding around the tooltip text, in dp.
     */
    public void setToolTipPadding(int dp) {
        toolTipPadding = dp;
        for (TextView toolTip : toolTips)
            toolTip.setPadding(dpToPx(dp), dpToPx(dp), dpToPx(dp), dpToPx(dp));
    }

    /**
     * Tooltips are always drawn above their item, whatever side is asked for.
     */
    public void setToolTipSide(int side) {
    }

    /**
     * Adds an item with its tooltip text. A tap on the item closes the menu, then calls the
     * listener.
     */
    public void addItem(final View item, String toolTipText, final OnClickListener listener) {
        TextView toolTip = new TextView(getContext());
        toolTip.setText(toolTipText);
        toolTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, toolTipTextSize);
        toolTip.setTextColor(toolTipTextColor);
        toolTip.setBackground(toolTipBackground());
        toolTip.setPadding(dpToPx(toolTipPadding), dpToPx(toolTipPadding), dpToPx(toolTipPadding), dpToPx(toolTipPadding));
        toolTips.add(toolTip);

        LinearLayout holder = new LinearLayout(getContext());
        holder.setOrientation(LinearLayout.VERTICAL);
        holder.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.setClipChildren(false);
        holder.addView(toolTip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        holder.addView(item, new LinearLayout.LayoutParams(childSize, childSize));
        holder.setVisibility(open ? View.VISIBLE : View.GONE);
        item.setContentDescription(toolTipText);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (listener != null)
                    listener.onClick(item);
            }
        });
        holders.add(holder);
        addView(holder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        fabMenu.bringToFront();
        requestLayout();
    }

    private void open() {
        open = true;
        for (int i = 0; i < holders.size(); i++) {
            LinearLayout holder = holders.get(i);
            holder.animate().cancel();
            holder.setVisibility(View.VISIBLE);
            holder.setTranslationX(0);
            holder.setTranslationY(0);
            holder.setAlpha(0f);
            holder.animate().translationX(offsetX(i)).translationY(offsetY(i)).alpha(1f)
                    .setDuration(duration);
        }
    }

    private void close() {
        open = false;
        for (final LinearLayout holder : holders) {
            holder.animate().cancel();
            holder.animate().translationX(0).translationY(0).alpha(0f).setDuration(duration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!open)
                                holder.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private double angle(int index) {
        int count = holders.size();
        float degrees = count == 1 ? (fromDegrees + toDegrees) / 2
                : fromDegrees + index * (toDegrees - fromDegrees) / (count - 1);
        return Math.toRadians(degrees);
    }

    private int radius() {
        int count = holders.size();
        if (count < 2)
            return Math.max(minRadius, childSize);
        double halfStep = Math.toRadians(Math.abs(toDegrees - fromDegrees) / (count - 1) / 2);
        int needed = halfStep > 0 ? (int) Math.ceil(childSize / 2.0 / Math.sin(halfStep)) : childSize;
        return Math.max(minRadius, needed);
    }

    private float offsetX(int index) {
        return (float) (radius() * Math.cos(angle(index)));
    }

    private float offsetY(int index) {
        return (float) (radius() * Math.sin(angle(index)));
    }

    /**
     * Leaves room around the menu button for the opened arc, so the items are not cut off.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fabSize = fabMenu.getIntrinsicHeight();
        int halfWidth = fabSize / 2;
        int above = fabSize / 2;
        int below = fabSize / 2;
        int toolTipHeight = 0;
        for (TextView toolTip : toolTips) {
            toolTip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            toolTipHeight = Math.max(toolTipHeight, toolTip.getMeasuredHeight());
        }
        for (int i = 0; i < holders.size(); i++) {
            halfWidth = Math.max(halfWidth, (int) Math.ceil(Math.abs(offsetX(i)) + childSize / 2.0));
            float y = offsetY(i);
            above = Math.max(above, (int) Math.ceil(-y + childSize / 2.0 + toolTipHeight));
            below = Math.max(below, (int) Math.ceil(y + childSize / 2.0));
        }
        // The centre of the menu button, and of every closed item, sits "below" above the bottom.
        ((LayoutParams) fabMenu.getLayoutParams()).bottomMargin = below - fabSize / 2;
        for (LinearLayout holder : holders)
            ((LayoutParams) holder.getLayoutParams()).bottomMargin = below - childSize / 2;
        setMinimumWidth(2 * halfWidth);
        setMinimumHeight(above + below);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private GradientDrawable toolTipBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(toolTipBackColor);
        background.setCornerRadius(dpToPx(toolTipCorner));
        return background;
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
