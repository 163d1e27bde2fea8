package com.h8.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.h8.listener.RockerMoveListener;

/**
 * Round joystick. The thumb follows the finger within a circle and springs back to the middle when
 * let go. Each touch reports the thumb position to the listener, x from left (start) to right (end)
 * and y from bottom (start) to top (end) of the ranges, so the middle gives the middle of each
 * range (128 for 0..255).
 */
public class RockerControlView extends View {
    private Paint basePaint;
    private Paint thumbPaint;
    private float thumbRadius;
    private float maxDistance;
    private float currentX, currentY;
    private boolean pressed;
    private RockerMoveListener moveListener;
    private int rangeStartX;
    private int rangeEndX;
    private int rangeStartY;
    private int rangeEndY;

    public RockerControlView(Context context) {
        this(context, null);
    }

    public RockerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RockerControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setColor(Color.argb(110, 0, 0, 0));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = Math.min(w, h) / 2.0f;
        thumbRadius = radius / 3;
        maxDistance = radius - thumbRadius;
        currentX = getCenterX();
        currentY = getCenterY();
    }

    /** The middle of the joystick in its own coordinates. */
    public float getCenterX() {
        return getWidth() / 2.0f;
    }

    public float getCenterY() {
        return getHeight() / 2.0f;
    }

    public void setXRange(int start, int end) {
        rangeStartX = start;
        rangeEndX = end;
    }

    public void setYRange(int start, int end) {
        rangeStartY = start;
        rangeEndY = end;
    }

    public void setOnMoveChangeListener(RockerMoveListener listener) {
        moveListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getCenterX(), getCenterY(), maxDistance + thumbRadius, basePaint);
        thumbPaint.setColor(pressed ? Color.rgb(255, 193, 7) : Color.WHITE);
        canvas.drawCircle(currentX, currentY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                moveThumb(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                moveThumb(getCenterX(), getCenterY());
                break;
            default:
                return true;
        }
        if (moveListener != null) {
            moveListener.onMoveChanged(
                    scale((currentX - getCenterX()), rangeStartX, rangeEndX),
                    scale((getCenterY() - currentY), rangeStartY, rangeEndY));
        }
        return true;
    }

    /** Keeps the direction and shortens the distance from the middle to maxDistance. */
    private void moveThumb(float x, float y) {
        float dx = x - getCenterX();
        float dy = y - getCenterY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > maxDistance) {
            dx = (float) (dx * maxDistance / distance);
            dy = (float) (dy * maxDistance / distance);
        }
        currentX = getCenterX() + dx;
        currentY = getCenterY() + dy;
        invalidate();
    }

    /** An offset of -maxDistance gives start, 0 the middle and +maxDistance end. */
    private int scale(float offset, int start, int end) {
        float ratio = maxDistance > 0 ? (offset / maxDistance + 1) / 2 : 0.5f;
        return Math.round(start + ratio * (end - start));
    }
}
