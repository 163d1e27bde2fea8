/*
 * Stand-in for the Jay-Goo RangeSeekBar library (com.jaygoo.widget), which no registry that the
 * build reaches serves: a small seek bar with one thumb (the left value; the right value reported
 * is the top of the range) and the members the app calls. Dragging the thumb or setValue moves the
 * value within the range and tells the listener.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = 0;
    private float maxValue = 100;
    private float value = 0;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.GRAY);
        progressPaint.setColor(Color.rgb(255, 152, 0));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.value, maxValue, false);
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** The bar's length and thickness: along x here, along y in the vertical bar. */
    float barLength() {
        return getWidth();
    }

    float barThickness() {
        return Math.min(getHeight(), getWidth() / 2f);
    }

    /** Where the touch is along the bar, 0 at the minimum end and 1 at the maximum end. */
    float touchFraction(MotionEvent event) {
        return (event.getX() - barThickness() / 2) / (barLength() - barThickness());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onStartTrackingTouch(this, true);
        }
        float fraction = Math.max(0, Math.min(1, touchFraction(event)));
        value = minValue + fraction * (maxValue - minValue);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, maxValue, true);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onStopTrackingTouch(this, true);
            }
        }
        return true;
    }

    /** Draws the bar along x, from the minimum at 0 to the maximum at length. */
    void drawBar(Canvas canvas) {
        float length = barLength();
        float thickness = barThickness();
        float radius = thickness / 2;
        float fraction = maxValue > minValue ? (value - minValue) / (maxValue - minValue) : 0;
        float thumbX = radius + fraction * (length - thickness);
        trackPaint.setStrokeWidth(radius / 2);
        progressPaint.setStrokeWidth(radius / 2);
        canvas.drawLine(radius, radius, length - radius, radius, trackPaint);
        canvas.drawLine(radius, radius, thumbX, radius, progressPaint);
        canvas.drawCircle(thumbX, radius, radius * 0.8f, thumbPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBar(canvas);
    }
}
