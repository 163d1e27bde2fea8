/*
 * A segmented seek bar: each GalleryInfo gives a duration, and the bar is split into one segment
 * per duration, with widths in proportion to the durations and a fixed gap between segments.
 * calculateSegments fills the start, end and width lists that setProgress, touchToTime, touch
 * handling and onDraw read, so it has to run after any size or duration change. Touching picks the
 * segment under the finger and moves the progress point there, reporting the segment and its time
 * to a ProgressListener on down and on up. A Handler on the creating thread drives a redraw loop
 * while touching, and can also advance progress by itself.
 */
package com.h8.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.h8.R;
import com.h8.model.GalleryInfo;

import java.util.ArrayList;
import java.util.List;

public class PreviewSeekBar extends View{
    /**
     * Time into the current segment used by the auto-advance message, in the same units as the
     * durations.
     */
    private float animOffset = 0;


    private int currentIndex = 0;
    private float progressX;
    private float downX, moveX;
    private int viewWidth;
    private int viewHeight;
    private boolean touching = false;
    private float availableWidth = 0;
    private Paint touchPaint;
    private Paint noPassPaint;
    private Paint normalPaint;
    private RectF drawRect;
    private Rect normalSrcRect;
    private Rect touchSrcRect;
    private Bitmap touchBitmap;
    private Bitmap normalBitmap;
    /**
     * Segment durations; this list is also the lock object shared by onDraw and removeSegment.
     */
    private ArrayList<Float> durations = new ArrayList<>();
    /**
     * Pixel layout for each segment, index-aligned with durations: start x, end x and width.
     */
    private ArrayList<Float> segmentStarts = new ArrayList<>();
    private ArrayList<Float> segmentEnds = new ArrayList<>();
    private ArrayList<Float> segmentWidths;
    private ProgressListener listener;
    private int rightEdge;
    private int barTop;
    private int barBottom;

    private int sidePadding;
    private int segmentGap;

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 redraws every 100 ms until it is removed on touch release or on
                // detach.
                case 0:
                    invalidate();
                    handler.sendEmptyMessageDelayed(0, 100);
                    break;
                case 1:
                    // Message 1 adds 5 to the offset every 500 ms; once the offset reaches the
                    // current duration it resets to 0 and moves to the next segment, wrapping to
                    // the first after the last. A segment of duration 10 is left on the second
                    // tick.
                    animOffset += 5f;
                    if(animOffset >= durations.get(currentIndex)) {
                        animOffset = 0;
                        currentIndex++;
                        if(currentIndex == durations.size()) {
                            currentIndex = 0;
                        }
                    }
                    setProgress(currentIndex,animOffset);
                    invalidate();
                    handler.sendEmptyMessageDelayed(1,500);
                    break;

            }
        }
    };


    public PreviewSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PreviewSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }


    private void initResources() {
        touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchPaint.setColor(getResources().getColor(R.color.preview_touch));
        touchPaint.setStyle(Paint.Style.FILL);
        touchPaint.setAntiAlias(true);

        noPassPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        noPassPaint.setColor(getResources().getColor(R.color.preview_no_pass));
        noPassPaint.setStyle(Paint.Style.FILL);
        noPassPaint.setAntiAlias(true);

        normalPaint = new Paint();
        normalPaint.setColor(getResources().getColor(R.color.preview_normal));
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);
        normalBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.jindutiao_normal);
        normalSrcRect = new Rect(0,0, normalBitmap.getWidth(), normalBitmap.getHeight());
        touchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jindutiao_touch);
        touchSrcRect = new Rect(0,0, touchBitmap.getWidth(), touchBitmap.getHeight());

        drawRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The bar occupies the middle seventh of the height; at a height of 70 it runs from y = 30
        // to y = 40.
        barTop = viewHeight * 3 / 7;
        barBottom = viewHeight * 4 / 7;
        // A twentieth of the width is kept free at each side: 50 px at a width of 1000.
        sidePadding = viewWidth / 20;
        rightEdge = viewWidth - rightEdge;
        segmentGap = (int) getResources().getDimension(R.dimen.x4);
        Log.i("onSizeChanged", "width:" + viewWidth + " " + viewHeight);
        // Layout needs the size, so segments are recomputed here as well as when the durations
        // change.
        calculateSegments();
    }

    /**
     * Replaces the durations and lays the segments out again, at the size known so far.
     */
    public void setDurationPlayer(List<GalleryInfo> player) {
        durations = new ArrayList<>();
        for(int i = 0; i < player.size(); i++) {
            durations.add(Float.valueOf(player.get(i).getDuration()));
            Log.w("onSizeChanged", "setDurationPlayer:" + durations.get(i));
        }
        segmentStarts = new ArrayList<>();
        segmentEnds = new ArrayList<>();
        calculateSegments();
    }

    public void setPreviewSeekBarListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void calculateSegments() {
        // Example: width 1000, sidePadding 50, gap 4 and durations [10, 30] give availableWidth
        // 1000 − 100 − 4 = 896 and a total of 40. Segment 0 then spans 50 to 274 (224 px) and
        // segment 1 spans 278 to 950 (672 px), ending at the right padding.
        float wholeLength = 0;
        for(int i = 0; i < durations.size(); i++) {
            wholeLength += durations.get(i);
        }
        availableWidth = viewWidth -sidePadding * 2 - (durations.size() -1) * segmentGap;

        // The clone is cleared straight away, so it becomes a new empty list that is filled below.
        segmentWidths = (ArrayList<Float>) durations.clone();

        segmentStarts.clear();
        segmentEnds.clear();
        segmentWidths.clear();

        for(int i = 0; i < durations.size(); i++) {
            // Laying out the first segment also resets progressX to the left padding.
            if(i == 0) {
                progressX = sidePadding;
                segmentStarts.add( (float) (sidePadding));
                // If the durations total 0, these float divisions give NaN rather than throwing.
                segmentEnds.add(sidePadding + durations.get(i) * availableWidth / wholeLength);
                segmentWidths.add(durations.get(i) * availableWidth / wholeLength);
            } else {
                segmentStarts.add( segmentEnds.get(i-1) + segmentGap);
                segmentEnds.add(segmentStarts.get(i) + durations.get(i) * availableWidth / wholeLength);
                segmentWidths.add(segmentEnds.get(i) - segmentStarts.get(i));
            }

            Log.i("onSizeChanged", "width:" + viewWidth + " " + viewHeight + " start:" + segmentStarts.get(i) + " end:" + segmentEnds.get(i));
        }

    }

    public void setProgress(int index, float progress) {
        currentIndex = index;
        // Maps a time within a segment to x: with segment 1 above (278 to 950, duration 30),
        // progress 15 gives 278 + 0.5 × 672 = 614. The index must refer to a segment that has been
        // laid out.
        progressX = segmentStarts.get(index) + (progress / durations.get(index)) * segmentWidths.get(index);

        Log.i("onSizeChanged", "setProgress:" + progress + " progress:" + progressX + " " + segmentWidths.get(index));

        invalidate();
    }

    public float touchToTime(float point) {
        // The inverse of setProgress for the current segment: x = 614 gives (614 − 278) × 30 / 672
        // = 15.
        return ((point- segmentStarts.get(currentIndex)) * durations.get(currentIndex)) / segmentWidths.get(currentIndex);
    }

    public boolean isTouching() {
        return touching;
    }

    public interface ProgressListener {
        void onTouchDown(int index, float progress);
        void onTouchUp(int index, float progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.i("onSizeChanged", "onTouchEvent :" + event.getAction() + " end:" + event.getX() + " " +event.getY());
            // DOWN starts the redraw loop once and UP (or a cancel) stops it. MOVE only updates the
            // index and position.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(!handler.hasMessages(0)) {
                        handler.sendEmptyMessage(0);
                    }

                    downX = event.getX();
                    touching = true;
                    // A down in a gap or in the side padding matches no segment, so the index and
                    // progressX keep their previous values and the listener gets that old
                    // position.
                    setIndexByTouch(downX);
                    if (listener != null) {
                        listener.onTouchDown(currentIndex, touchToTime(progressX));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    if (listener != null) {
                        listener.onTouchUp(currentIndex, touchToTime(progressX));
                    }
                    handler.removeMessages(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    touching = true;
                    // Moves update the position without notifying the listener; the final value is
                    // reported on up.
                    setIndexByTouch(moveX);
                    break;
            }
        return true;
    }

    /**
     * Locks on durations, the same object onDraw locks, so drawing never sees a half-recalculated
     * layout. Removing the last segment while it is current wraps the index to the first.
     */
    public void removeSegment(int index) {
        synchronized(durations) {
            durations.remove(index);
            if(currentIndex == durations.size()) {
                currentIndex = 0;
            }
            calculateSegments();
        }
        invalidate();
    }

    private void setIndexByTouch(float x) {

        for(int i = 0; i < segmentEnds.size(); i++) {
            // The comparisons are strict, so a touch exactly on a segment edge is not matched.
            if(x > segmentStarts.get(i) && x < segmentEnds.get(i)) {
                currentIndex = i;
                progressX = x;
                break;
            }
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized(durations) {
            for(int i = 0; i < segmentStarts.size(); i++) {

                // Top and bottom are reset on each pass because drawing the thumb below overwrites
                // them in the reused rectangle.
                drawRect.top = barTop;
                drawRect.bottom = barBottom;
                // The current segment is split at progressX, with the passed part in touchPaint
                // and the rest in noPassPaint; the thumb bitmap is then drawn on top.
                if(currentIndex == i) {
                    drawRect.left = segmentStarts.get(i);
                    drawRect.right = progressX;
                    canvas.drawRect(drawRect, touchPaint);
                    drawRect.left = progressX;
                    drawRect.right = segmentEnds.get(i);
                    canvas.drawRect(drawRect, noPassPaint);

                    if (touching) {
                        // While touching, the thumb is a square of the full view height centred on
                        // progressX; otherwise it is a square one third of the height, centred
                        // vertically.
                        drawRect.left = progressX - viewHeight / 2;
                        drawRect.right = progressX + viewHeight / 2;
                        drawRect.top = 0;
                        drawRect.bottom = viewHeight;
                        canvas.drawBitmap(touchBitmap, touchSrcRect, drawRect, touchPaint);
                    } else {
                        drawRect.left = progressX - viewHeight / 6;
                        drawRect.right = progressX + viewHeight / 6;
                        drawRect.top = viewHeight / 3;
                        drawRect.bottom = viewHeight * 2 / 3;
                        canvas.drawBitmap(normalBitmap, normalSrcRect, drawRect, touchPaint);
                    }
                } else {
                    drawRect.left = segmentStarts.get(i);
                    drawRect.right = segmentEnds.get(i);
                    // Every other segment is drawn whole in normalPaint, whether it comes before
                    // or after the current one.
                    canvas.drawRect(drawRect, normalPaint);
                }
            }
        }
    }

    public int getIndexCurrent() {
        return this.currentIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the bitmaps again that a detach freed.
        if (normalBitmap == null) {
            normalBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.jindutiao_normal);
            touchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jindutiao_touch);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the bitmap memory, and the fields are nulled so that onAttachedToWindow
        // decodes fresh bitmaps.
        if (touchBitmap != null && !touchBitmap.isRecycled()) {
            touchBitmap.recycle();
            touchBitmap = null;
        }
        if (normalBitmap != null && !normalBitmap.isRecycled()) {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        // Removing all messages stops both the redraw loop and any auto-advance once the view is
        // detached.
        handler.removeCallbacksAndMessages(null);
    }




}
