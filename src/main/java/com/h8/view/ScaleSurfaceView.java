/*
 * A SurfaceView that turns touch gestures into zoom and pan values for a listener. A two-finger
 * pinch multiplies the scale, clamped to 1–50, and a one-finger drag moves a center offset kept
 * inside the zoomed bounds. Each change is reported as the scale plus translations normalized by
 * scale and view size, with Y negated. Every raw event is forwarded to an optional touch listener
 * first. The pinch path and the public setScale path share centerX/centerY and oldScale, which
 * rescales the offset whenever the scale changes. Destruction of the surface is reported to
 * SDLActivity.
 */
package com.h8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.h8.app.MainActivity;

import org.libsdl.app.SDLActivity;

public class ScaleSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    /**
     * A lastDistance of 0 means there is no pinch baseline, so the next two-finger move only
     * records the spacing.
     */
    private float lastDistance = 0;
    private float currentDistance = 0;
    /**
     * A lastTouch of (0,0) means there is no drag anchor, so the next one-finger move only records
     * its position.
     */
    private TouchPoint lastTouch = new TouchPoint(0, 0);
    private float scale = 1.0f;
    private float oldScale = 1.0f;
    private int  scaledHalfWidth = 0;
    private int  scaledHalfHeight = 0;
    /**
     * centerX/centerY are the pan offset in scaled pixels, kept within ±(scaledHalf − viewHalf).
     * oldScale is the scale they were last computed at.
     */
    private int  centerX = 0;
    private int  centerY = 0;
    private double pinchThreshold;
    private double moveThresholdX;
    private double moveThresholdY;
    private OnMatrixEventListener matrixListener;
    private OnTouchEventListener touchListener;


    public interface OnMatrixEventListener {
        public void onMatrixChanged(float scale, float translationX, float translationY);
    }

    public interface OnTouchEventListener {
        public void onTouch(MotionEvent event);
    }

    public ScaleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public ScaleSurfaceView(Context context) {
        super(context);
        initHolder();
    }

    private void initHolder() {
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
    }

    public void setOnMatrixEvent(OnMatrixEventListener listener) {
        matrixListener = listener;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        touchListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: for 1080x1920 the pinch threshold is sqrt(1080²+1920²)/30 ≈ 73.4 px, and the
        // move thresholds are 27 and 48. The move divisions are integer divisions, so 1079/40
        // gives 26.
        pinchThreshold = Math.sqrt(w * w + h * h) / 30;
        moveThresholdX = w / 40;
        moveThresholdY = h / 40;
        scaledHalfWidth = this.getWidth() / 2;
        scaledHalfHeight = this.getHeight() / 2;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only teardown is passed on to SDLActivity; surface creation and changes are ignored
        // here.
        SDLActivity.handlePause();
        SDLActivity.mIsSurfaceReady = false;
        SDLActivity.onNativeSurfaceDestroyed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw event reaches the touch listener for every action, before any gesture handling.
        if (touchListener != null)
            touchListener.onTouch(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A finger of a pinch lifting drops the pinch baseline, so the next pinch starts
                // from its own spacing.
                lastDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
                // reset pinch and drag state
                lastDistance = 0;
                lastTouch.setX(0);
                lastTouch.setY(0);

                // When MainActivity.followMode is 7, the lift position is passed to native code as
                // integer pixels.
                if (MainActivity.followMode == 7) {
                    SDLActivity.nativeSetKcfClick((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {// scale
                    // Clearing the drag anchor makes a one-finger drag after a pinch re-anchor
                    // instead of jumping by the distance moved during the pinch.
                    lastTouch.setX(0);
                    lastTouch.setY(0);

                    if (lastDistance == 0) {
                        lastDistance = pointerSpacing(event);
                        break;
                    }
                    currentDistance = pointerSpacing(event);

                    // The baseline moves only once the spacing change passes the threshold, so a
                    // slow pinch accumulates until it crosses it. Without a matrix listener, the
                    // baseline still moves but the scale does not.
                    if (Math.abs(currentDistance - lastDistance) >= this.pinchThreshold) {


                        if (matrixListener != null) {
                            // Example: spacing going from 200 to 300 takes a scale of 1.0 to 1.5.
                            // Spreading the fingers further past 50x stops at 50.
                            scale = scale * currentDistance / lastDistance;
                            if (scale < 1.0f)
                                scale = 1.0f;
                            else if (scale > 50.0f)
                                scale = 50.0f;

                            scaledHalfWidth = (int) ((this.getWidth() / 2) * scale);
                            scaledHalfHeight = (int) ((this.getHeight() / 2) * scale);

                            // Rescales the offset so the same content point stays centered.
                            // Example: going from 2x to 4x takes centerX 300 to 600.
                            centerX = (int) ((centerX / oldScale) * scale);
                            centerY = (int) ((centerY / oldScale) * scale);

                            // Clamps the offset so the view never shows beyond the zoomed content.
                            // Example: for width 1000 at 2x, scaledHalfWidth is 1000, so centerX
                            // stays within ±500; at 1x it is forced to 0.
                            if (centerX < -(scaledHalfWidth - (this.getWidth() / 2))) {
                                centerX = -(scaledHalfWidth - (this.getWidth() / 2));
                            } else if (centerX > (scaledHalfWidth - (this.getWidth() / 2))) {
                                centerX = (scaledHalfWidth - (this.getWidth() / 2));
                            }
                            if (centerY < -(scaledHalfHeight - (this.getHeight() / 2))) {
                                centerY = -(scaledHalfHeight - (this.getHeight() / 2));
                            } else if (centerY > (scaledHalfHeight - (this.getHeight() / 2))) {
                                centerY = (scaledHalfHeight - (this.getHeight() / 2));
                            }

                            // Converts the offset to a fraction of half the view in unscaled
                            // units. Example: centerX 500, scale 2 and width 1000 give
                            // 500/2/1000*2 = 0.5. Y is negated, so downward offsets give negative
                            // values.
                            float tmpX = (centerX / scale) / ((float) this.getWidth()) * 2.0f;
                            float tmpY = -(centerY / scale) / ((float) this.getHeight()) * 2.0f;

                            Log.w("onTouchEvent", "translation:" + scaledHalfWidth + " centerX:" + centerX + " tmpX:" + tmpX + " tmpY:" + tmpY + " scale:" + scale);
                            matrixListener.onMatrixChanged(scale, tmpX, tmpY);
                            oldScale = scale;
                        }
                        lastDistance = currentDistance;
                    }
                } else if (event.getPointerCount() == 1) {
                    if (lastTouch.getX() == 0 && lastTouch.getY() == 0) {
                        lastTouch.setX(event.getX());
                        lastTouch.setY(event.getY());
                        break;
                    }

                    float x = event.getX() - lastTouch.getX();
                    float y = event.getY() - lastTouch.getY();

                    // Below both thresholds the anchor is not updated, so small motions add up
                    // until one axis passes its threshold.
                    boolean isMoveLegal = Math.abs(x) > moveThresholdX || Math.abs(y) > moveThresholdY;

                    if (matrixListener != null && isMoveLegal) {
                        // The step is doubled. A leftward step that would push the edge past the
                        // negative limit pins centerX to viewHalf − scaledHalfWidth, and a
                        // rightward step past the remaining room pins it to scaledHalfWidth −
                        // viewHalf. The same rule applies to Y.
                        x *= 2;
                        if (x < 0) {
                            if (scaledHalfWidth < Math.abs(centerX + x) + (this.getWidth() / 2)) {
                                centerX = (this.getWidth() / 2) - scaledHalfWidth;
                            } else {
                                centerX += x;
                            }
                        } else {
                            if (x > (scaledHalfWidth - (centerX + (this.getWidth() / 2)))) {
                                centerX = (scaledHalfWidth - (this.getWidth() / 2));
                            } else {
                                centerX += x;
                            }
                        }

                        y *= 2;
                        if (y < 0) {
                            if (scaledHalfHeight < Math.abs(centerY + y) + (this.getHeight() / 2)) {
                                centerY = (this.getHeight() / 2) - scaledHalfHeight;
                            } else {
                                centerY += y;
                            }
                        } else {
                            if (y > (scaledHalfHeight - (centerY + (this.getHeight() / 2)))) {
                                centerY = (scaledHalfHeight - (this.getHeight() / 2));
                            } else {
                                centerY += y;
                            }
                        }

                        float tmpX = (centerX / scale) / ((float) this.getWidth()) * 2.0f;
                        float tmpY = -(centerY / scale) / ((float) this.getHeight()) * 2.0f;
                        Log.i("onTouchEvent", " translationX:" + scaledHalfWidth + " x:" + x + " ||| centerX: " + centerX + " scale:" + scale + " tmpX:" + tmpX);
                        matrixListener.onMatrixChanged(scale, tmpX, tmpY);

                        lastTouch.setX(event.getX());
                        lastTouch.setY(event.getY());
                    }
                }
                break;
        }
        // Returns true for every event, so the view keeps receiving the later events of each
        // gesture.
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers.
     */
    private float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getOldScale() {
        return oldScale;
    }

    public void setOldScale(float oldScale) {
        this.oldScale = oldScale;
    }

    public int getCenterX() {
        return centerX;
    }

    /**
     * These setters change the pan state without notifying the listener; the next pan, pinch or
     * setScale builds on the new values.
     */
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * Follows the same clamp, rescale and report steps as a pinch and also clears the drag anchor.
     * Without a matrix listener nothing changes, not even the scale.
     */
    public void setScale(float scale) {
        float tmpScale = scale;
        lastTouch.setX(0);
        lastTouch.setY(0);

        if (matrixListener != null) {
            if (tmpScale < 1.0f)
                tmpScale = 1.0f;
            else if (tmpScale > 50.0f)
                tmpScale = 50.0f;

            scaledHalfWidth = (int) ((this.getWidth() / 2) * tmpScale);
            scaledHalfHeight = (int) ((this.getHeight() / 2) * tmpScale);

            centerX = (int) ((centerX / oldScale) * tmpScale);
            centerY = (int) ((centerY / oldScale) * tmpScale);

            if (centerX < -(scaledHalfWidth - (this.getWidth() / 2))) {
                centerX = -(scaledHalfWidth - (this.getWidth() / 2));
            } else if (centerX > (scaledHalfWidth - (this.getWidth() / 2))) {
                centerX = (scaledHalfWidth - (this.getWidth() / 2));
            }
            if (centerY < -(scaledHalfHeight - (this.getHeight() / 2))) {
                centerY = -(scaledHalfHeight - (this.getHeight() / 2));
            } else if (centerY > (scaledHalfHeight - (this.getHeight() / 2))) {
                centerY = (scaledHalfHeight - (this.getHeight() / 2));
            }

            float tmpX = (centerX / tmpScale) / ((float) this.getWidth()) * 2.0f;
            float tmpY = -(centerY / tmpScale) / ((float) this.getHeight()) * 2.0f;

            Log.w("onTouchEvent", "translation:" + scaledHalfWidth + " centerX:" + centerX + " tmpX:" + tmpX + " tmpY:" + tmpY + " scale:" + tmpScale);
            matrixListener.onMatrixChanged(tmpScale, tmpX, tmpY);
            scale = tmpScale;
            oldScale = tmpScale;
        }
    }

    public float getScale() {
        return scale;
    }

    /**
     * A mutable pair of floats used as the drag anchor.
     */
    private class TouchPoint {
        private float posX;
        private float posY;

        public TouchPoint(float x, float y) {
            posX = x;
            posY = y;
        }

        public float getX() {
            return posX;
        }

        public float getY() {
            return posY;
        }

        public void setX(float x) {
            posX = x;
        }

        public void setY(float y) {
            posY = y;
        }
    }
}
