// Stand-in for the not-served at.grabner circleprogress library: a view that draws a value out of 100 as a ring filled that far, with the value in its middle.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private static final float MAX_VALUE = 100f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float value;

    /**
     * Here attrs goes only to View, and colours and widths are fixed; the library reads its own
     * cpv_ attributes from the layout.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(6 * density);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(6 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#5588FF"));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
        circleBounds.set(left + inset, top + inset, left + side - inset, top + side - inset);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        float sweep = 360f * Math.max(0f, Math.min(value, MAX_VALUE)) / MAX_VALUE;
        canvas.drawArc(circleBounds, -90, sweep, false, barPaint);
        textPaint.setTextSize(side / 4);
        String text = value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
        canvas.drawText(text, circleBounds.centerX(), circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
