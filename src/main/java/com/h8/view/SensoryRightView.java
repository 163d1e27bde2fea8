/*
 * Circular joystick control that draws a background bitmap and a round thumb. The thumb is placed
 * from tilt readings passed to applyTilt rather than by dragging. onSizeChanged sets the thumb
 * radius, the centre and the travel radius. A task posted from onMeasure probes moveThumb at the
 * top and bottom edges to record minRange and maxRange, and applyTilt does nothing until these
 * exist. Touch only toggles the pressed state that colours the thumb, and a release animates the
 * thumb back to the centre, while each applied tilt sends scaled positions to the move listener.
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
import com.h8.listener.RockerMoveListener;

public class SensoryRightView extends View {
    private boolean canTouch = true;
    private Context context;
    private DisplayMetrics metrics = getResources().getDisplayMetrics(); // 获取屏幕密度
    private float dotSize = metrics.density * 2;
    private float strokeWidth = metrics.density * 4;
    private float dotRadius = dotSize / 2;// 点半径
    private float thumbRadius;
    private Paint holdPaint;
    private Paint bitmapPaint;
    private Paint thumbPaint;
    private Bitmap thumbBitmap;
    private Bitmap backgroundBitmap;
    private Rect srcRect, dstRect;
    private RectF thumbRect;
    private float centerX, centerY;
    private float currentX, currentY;
    private ValueAnimator animatorX, animatorY;
    private float maxDistance;
    /**
     * Vertical limits of the thumb centre found by the onMeasure probe. They also serve as the
     * horizontal span in scaleX and applyTilt because the view is square.
     */
    private float minRange, maxRange;
 private boolean canReset=true;
    private RockerMoveListener moveListener;
    int rangeStartX;
    int rangeEndX;
    int rangeStartY;
    int rangeEndY;

    /**
     * True between a press that lands on the resting thumb and the next release; onDraw paints the
     * thumb yellow while it holds.
     */
    public boolean isThumbPressed() {
        return pressed;
    }

    private boolean pressed;

    public SensoryRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDrawing();
    }

    public SensoryRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDrawing();
    }

    public SensoryRightView(Context context) {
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


    /**
     * In a 200 px view, thumbRadius is 50 and maxDistance is 50, so the thumb centre moves at most
     * 50 px from the centre and the thumb stays inside the view. currentY is set from centerX,
     * which equals centerY because onMeasure makes the view square.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int min = Math.min(w, h);

        int width = getWidth();
        int height = getHeight();

        thumbRadius = min / 4.0f;
        centerX = width / 2.0f;
        centerY = height/ 2.0f;
        currentX = centerX;
        currentY = centerX;
        maxDistance = centerX - thumbRadius;
        dstRect = null;
    }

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
                // Saves the position, clamps moves to the top and bottom edges to read the two
                // limits, then restores the position; in the 200 px view this gives minRange 50
                // and maxRange 150.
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
     * Recycles and nulls the bitmaps; onAttachedToWindow decodes them again when backgroundBitmap
     * is null.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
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

        // UNSPECIFIED gives 200 px; EXACTLY and AT_MOST use the size passed by the parent.
        if (measureMode == MeasureSpec.UNSPECIFIED) result = 200;
        else result = measureSize;

        return result;
    }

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

        thumbPaint.setAlpha(192);

        // Only the background bitmap is decoded here; the thumb is drawn as a plain circle.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rocker);
        srcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());

        thumbRect = new RectF();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(dstRect==null)
            dstRect = new Rect(0, 0, getWidth(), getHeight());

        // thumbRect is kept in step with the position, while the thumb itself is drawn by
        // drawCircle with the same centre and radius.
        thumbRect.left = currentX - thumbRadius;
        thumbRect.top = currentY - thumbRadius;
        thumbRect.right = currentX + thumbRadius;
        thumbRect.bottom = currentY + thumbRadius;

        canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, bitmapPaint);
        // The colour is chosen on every draw, so a change of pressed shows on the next invalidate.
        if (pressed) {
            thumbPaint.setColor(getResources().getColor(R.color.yellow));
        } else {
            thumbPaint.setColor(Color.WHITE);
        }
        canvas.drawCircle(currentX, currentY, thumbRadius, thumbPaint);
    }

    /**
     * Touch never moves the thumb. A down inside the resting thumb sets pressed, a down outside is
     * consumed with no effect, a release clears pressed and recentres, and moves are consumed and
     * ignored. Returning true keeps the rest of the gesture coming here, and returning false while
     * touch is disabled lets other views get it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return false;
        }

        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            if (isOutside(ev.getX(), ev.getY())) {
                return true;
            }
            pressed =true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            recenter();
        }

        return true;
    }

    /**
     * A point counts as outside when it lies more than half of centerX from the centre; in the 200
     * px view that threshold is 50 px, the resting thumb's own radius.
     */
    private boolean isOutside(float x, float y) {
        double radius = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        if (radius > centerX/2) {
            return true;
        }
        return false;
    }
    /**
     * Both axes are animated back together, each over 200 ms.
     */
    public void recenter() {
        animateXToCenter();
        animateYToCenter();
    }

    /**
     * Each frame writes the animated value into currentX and redraws.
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
     * Places the thumb at (x, y). If that point lies beyond maxDistance, its offset from the
     * centre is scaled down onto that circle while keeping its direction. In the 200 px view,
     * (100, 0) becomes (100, 50).
     */
    public void moveThumb(float x, float y) {
        currentX = x;
        currentY = y;

        double radius = Math.sqrt((currentX - centerX) * (currentX - centerX) + (currentY - centerY) * (currentY - centerY));
        if (radius > maxDistance) {
            currentX = (float) ((currentX - centerX) * maxDistance / radius + centerX);
            currentY = (float) ((currentY - centerY) * maxDistance / radius + centerY);
        }

        invalidate();
    }

    /**
     * currentX at minRange maps to start and currentX at maxRange maps to end, linearly in
     * between.
     */
    public int scaleX(int start, int end) {
        float radio = (currentX - minRange) / (maxRange - minRange);
        return Math.round(radio * (end - start) + start);
    }

    /**
     * Inverted for Y: the top limit maps to end and the bottom limit to start. For example, range
     * 0..100 with limits 50..150 and currentY 75 gives 75.
     */
    public int scaleY(int start, int end) {
        float radio = (currentY - minRange) / (maxRange - minRange);
        return Math.round((end - start) - radio * (end - start) + start);
    }

    public void setRangeX(int start, int end) {
        rangeStartX = start;
        rangeEndX = end;
    }

    public void setRangeY(int start, int end) {
        rangeStartY = start;
        rangeEndY = end;
    }
    public void setOnMoveChangeListener(RockerMoveListener l) {
        moveListener = l;
    }

    /**
     * Each tilt value gets a dead zone and a cap. Magnitudes under 2 become 0, and the rest are
     * pulled 2 toward zero and limited to ±4. So 1.9 gives 0, 3.5 gives 1.5, 6 gives 4 and -8
     * gives -4.
     */
    public void applyTilt(float xTilt, float yTilt) {
        float xD = Math.abs(xTilt);
        xTilt = xD >= 2 ? ((xTilt > 0) ? (xTilt > 6 ? 4 : xTilt - 2) : (xTilt < -6 ? -4 : xTilt + 2)) : 0;
        yTilt = Math.abs(yTilt) >= 2 ? ((yTilt > 0) ? (yTilt > 6 ? 4 : yTilt - 2) : (yTilt < -6 ? -4 : yTilt + 2)) : 0;

        // Skipped until the onMeasure probe has stored positive limits.
        if (minRange <= 0 || maxRange <= 0)
            return;

        // Maps a tilt t in -4..4 to minRange + span/10 × (t + 5). A tilt of 0 lands in the middle,
        // and ±4 lands a tenth of the span from either limit, so with limits 50..150, t = 4 gives
        // 140. A diagonal such as (4, 4) gives (140, 140), which lies 56.6 px from the centre, so
        // moveThumb pulls it back to 50 px.
        moveThumb(minRange + (maxRange - minRange) / 10 * (xTilt + 5), minRange + (maxRange - minRange) / 10 * (yTilt + 5));
        if (moveListener != null)
            moveListener.onMoveChanged(scaleX(rangeStartX, rangeEndX), scaleY(rangeStartY, rangeEndY));
    }

    public float getMin() {
        return minRange;
    }

    public float getMax() {
        return maxRange;
    }
}
