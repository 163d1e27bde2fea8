/*
 * Vertical slider control that draws a background bitmap and a rounded-rectangle thumb whose
 * vertical position follows touch. onSizeChanged derives the thumb size, the centre and the travel
 * limit. A task posted from onMeasure probes moveThumb at the top and bottom edges to record
 * minRange and maxRange. Each touch event moves the thumb and reports the event action plus
 * positions scaled through scaleX and scaleY to the move listener, and a release animates the
 * thumb back toward the centre. The bitmaps are recycled on detach and decoded again on the next
 * attach.
 */
package com.h8.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.h8.R;
import com.h8.listener.TouchMoveListener;

public class SensoryLeftView extends View {
    private Context context;
    private DisplayMetrics metrics = getResources().getDisplayMetrics();
    /**
     * Corner radii of the thumb's rounded rectangle: 8 dp converted to pixels with the screen
     * density.
     */
    private int cornerRadiusX = (int) (metrics.density * 8);
    private int cornerRadiusY = (int) (metrics.density * 8);
    private float dotSize = metrics.density * 2;
    private float strokeWidth = metrics.density * 4;
    private float dotRadius = dotSize / 2;
    private float dotCenter = dotSize / 2 + strokeWidth / 2;

    private float trackSize;
    private float centerX, centerY;
    private float maxDistance;
    private float buttonRadius;
    private float currentX, currentY;

    private Paint holdPaint;
    private Paint bitmapPaint;
    private Paint thumbPaint;
    private Bitmap buttonBitmap;
    private Bitmap backgroundBitmap;
    /**
     * srcRect covers the whole background bitmap; dstRect covers the whole view and is rebuilt
     * lazily in onDraw after each size change.
     */
    private Rect srcRect, dstRect;
    private Rect buttonRect;
    private RectF thumbRect;

    private ValueAnimator animatorX, animatorY;
    /**
     * Highest and lowest reachable thumb-centre Y, filled in by the probe posted from onMeasure;
     * both stay 0 until that task runs.
     */
    private float minRange, maxRange;
    private boolean canTouch = true;
    private float unusedOffset = 0;
    private boolean canReset = true;


    /**
     * Output ranges used when the thumb position is scaled for the listener; only the Y pair has a
     * setter here.
     */
    int rangeStartX;
    int rangeEndX;
    int rangeStartY;
    int rangeEndY;
    private TouchMoveListener moveListener;

    public SensoryLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDrawing();
    }

    public SensoryLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDrawing();
    }

    public SensoryLeftView(Context context) {
        super(context);
        this.context = context;
        initDrawing();
    }

     public void setCanReset(boolean canReset)
    {
        this.canReset = canReset;
    }
    public void setCanTouch(boolean canTouch)
    {
        this.canTouch = canTouch;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    /**
     * Sizes the thumb from the shorter side and re-centres it. For a 300 x 300 view, trackSize is
     * 100, so the thumb is 200 wide and 100 tall. centerY is 150 and maxDistance is 50, so the
     * thumb centre travels from y 100 to y 200. buttonRadius halves with integer division before
     * applying the 0.25 factor and then truncates, giving 37.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int min = Math.min(w, h);
        int width = getWidth();
        int height = getHeight();

        trackSize = min / 3.0f;
        buttonRadius = (int) (min / 2 * 0.25);

        centerX = width / 2.0f;
        centerY = height / 2.0f;
        currentX = centerX;
        currentY = centerY;

        maxDistance = centerY - trackSize;
        dstRect = null;
    }

    /**
     * The view is always square, sized to the smaller measured side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        // 计算滑块可达到的最小和最大纵坐标
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after the current pass, when the size is known. It saves the position,
                // reads minRange after a move clamped from y 0 and maxRange after a move to the
                // full height, then restores the saved spot; in the 300 px example these come out
                // as 100 and 200.
                float x = currentX;
                float y = currentY;

                moveThumb(getWidth() / 2, 0);
                minRange = currentY;

                moveThumb(getWidth() / 2, getHeight());
                maxRange = currentY;
                moveThumb(x, y);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach frees the bitmaps: they are loaded again.
        if (backgroundBitmap == null) {
            initDrawing();
        }
    }

    /**
     * Recycles and nulls both bitmaps, which is what makes onAttachedToWindow decode them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (buttonBitmap != null && !buttonBitmap.isRecycled()) {
            buttonBitmap.recycle();
            buttonBitmap = null;
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * 根据测量模式（MeasureSpec.EXACTLY、MeasureSpec.AT_MOST 和 MeasureSpec.UNSPECIFIED）
     * 计算尺寸，默认 200
     */
    private int measureSize(int measureSpec) {
        int result = 200;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST both take the size given by the parent; only UNSPECIFIED falls back
        // to 200 px.
        if (measureMode == MeasureSpec.UNSPECIFIED) result = 200;
        else result = measureSize;

        return result;
    }

    /**
     * onDraw and srcRect depend on backgroundBitmap being non-null after this runs.
     */
    private void initDrawing() {
        holdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holdPaint.setColor(getResources().getColor(R.color.bg_hold_layout));
        holdPaint.setAlpha(125);
        holdPaint.setStyle(Paint.Style.FILL);
        holdPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStrokeWidth(strokeWidth);
        bitmapPaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint();
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(strokeWidth);
        thumbPaint.setStyle(Paint.Style.FILL);
        // An alpha of 192 out of 255 leaves the thumb about three quarters opaque.
        thumbPaint.setAlpha(192);

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_body_feeling1);
        srcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());

        buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_body_feeling1);
        // The button rectangle keeps a 120:64 width-to-height ratio; a bitmap 240 px wide gives a
        // rectangle 128 px tall.
        buttonRect = new Rect(0, 0, buttonBitmap.getWidth(), buttonBitmap.getWidth() * 64 / 120);

        // Reused by every onDraw instead of allocating a rectangle per frame.
        thumbRect = new RectF();
    }
    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built from the size at the first draw after each size change.
        if(dstRect==null)
            dstRect = new Rect(0, 0, getWidth(), getHeight());

        // The thumb is twice trackSize wide and trackSize tall, centred on the current position.
        thumbRect.left = currentX - trackSize;
        thumbRect.top = currentY - trackSize/ 2;
        thumbRect.right = currentX + trackSize;
        thumbRect.bottom = currentY + trackSize/ 2;

        // The background is stretched over the whole view before the thumb is drawn on top of it.
        canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, bitmapPaint);
        canvas.drawRoundRect(thumbRect, cornerRadiusX, cornerRadiusY, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while touch is disabled lets the event go to other views.
        if (!canTouch) {
            return false;
        }

        // The action is compared unmasked, so every action other than a plain up, including down,
        // move and cancel, takes the move branch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if(canReset){
                recenter();
            }else{
                animateXToCenter();
            }


        } else {
            // Detaching the update listeners stops any running return animation from overwriting
            // the position the finger sets.
            if (animatorX != null)
                animatorX.removeAllUpdateListeners();
            if (animatorY != null)
                animatorY.removeAllUpdateListeners();

            moveThumb(ev.getX(), ev.getY());
        }

        // The listener hears every consumed event, up included, with the scaled values taken after
        // this event's move or animation start.
        if (moveListener != null)
            moveListener.onMoveChanged(ev.getAction(), scaleX(rangeStartX, rangeEndX), scaleY(rangeStartY, rangeEndY));

        return true;
    }

    //复位
    public void recenter() {
        animateYToCenter();
    }

    /**
     * Animates currentX to centerX over 200 ms and redraws on each frame; the next touch stops it
     * by removing its update listener.
     */
    private void animateXToCenter() {
        animatorX = new ValueAnimator();
        animatorX.setFloatValues(currentX, centerX);
        animatorX.setDuration(200);
        animatorX.start();
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    private void animateYToCenter() {
        animatorY = new ValueAnimator();
        animatorY.setFloatValues(currentY, centerY);
        animatorY.setDuration(200);
        animatorY.start();
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }


    /**
     * Only currentY comes from the arguments, and x is ignored. If the distance from the centre
     * exceeds maxDistance, the offset is scaled down to that distance. With currentX at the centre
     * this clamps Y to centerY ± maxDistance, so in the 300 px example y 0 becomes 100.
     */
    public void moveThumb(float x, float y) {
        // 只改变纵向位置，横向位置保持不变
        currentY = y;
        double radius = Math.sqrt((currentX - centerX) * (currentX - centerX) + (currentY - centerY) * (currentY - centerY));
        if (radius > maxDistance) {
            currentY = (float) ((currentY - centerY) * maxDistance / radius + centerY);
        }

        invalidate();
    }

    /**
     * Linear map of currentX into start..end, using the vertical limits minRange..maxRange as the
     * input span.
     */
    public int scaleX(int start, int end) {
        float radio = (currentX - minRange) / (maxRange - minRange);
        return Math.round(radio * (end - start) + start);
    }

    /**
     * Inverted map: the top limit gives end and the bottom limit gives start. With rangeY 0..100
     * and limits 100..200, currentY 150 gives 50 and currentY 100 gives 100.
     */
    public int scaleY(int start, int end) {
        float radio = (currentY - minRange) / (maxRange - minRange);
        return Math.round((end - start) - radio * (end - start) + start);
    }


    public void setRangeY(int start, int end) {
        rangeStartY = start;
        rangeEndY = end;
    }

    public void setOnMoveChangeListener(TouchMoveListener l) {
        moveListener = l;
    }

    public float getMin() {
        return minRange;
    }

    public float getMax() {
        return maxRange;
    }


}
