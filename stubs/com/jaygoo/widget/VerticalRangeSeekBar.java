/*
 * Stand-in for the vertical bar of the Jay-Goo RangeSeekBar library (com.jaygoo.widget), which no
 * registry that the build reaches serves: the same one-thumb bar standing upright, the minimum at
 * the bottom.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    float barLength() {
        return getHeight();
    }

    @Override
    float barThickness() {
        return Math.min(getWidth(), getHeight() / 2f);
    }

    @Override
    float touchFraction(MotionEvent event) {
        return (barLength() - barThickness() / 2 - event.getY()) / (barLength() - barThickness());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turned a quarter left, so the bar's x runs from the bottom up.
        canvas.save();
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        drawBar(canvas);
        canvas.restore();
    }
}
