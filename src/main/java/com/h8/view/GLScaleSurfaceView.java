/*
 * Turns one- and two-finger gestures on a GL surface into a zoom level and a pan offset, which it
 * passes to a MatrixListener. A two-finger move changes the scale in steps, once the finger
 * distance has changed by at least a threshold. A one-finger move pans once it passes a slop. Both
 * paths clamp the pixel offset to bounds that grow with the scale, and divide it by the scale and
 * by half the view size before sending it. Lifting the last finger resets the gesture state and,
 * in one follow mode, forwards the lift position to native code.
 */
package com.h8.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.h8.app.MainActivity;

import org.libsdl.app.SDLActivity;

public class GLScaleSurfaceView extends GLSurfaceView {

    private MatrixListener matrixListener;
    /**
     * Finger distance at the last applied pinch step; 0 means no baseline yet, so the next
     * two-finger move records one instead of scaling.
     */
    private float startPinchDistance = 0;
    private float currentPinchDistance = 0;
    /**
     * Anchor of a one-finger drag; (0,0) serves as "no anchor", so a drag that truly starts at the
     * top-left corner is anchored on the following move instead.
     */
    private TouchPoint touchPoint = new TouchPoint(0, 0);
    /**
     * Zoom factor, kept between 1 and 2 by the pinch handler; lastScale holds the value sent with
     * the previous pinch update.
     */
    private float scale = 1f;
    private float lastScale = 1f;
    /**
     * Half of the scaled content size in pixels. The pan offset may range over ±(bound − half the
     * view size), which is 0 at scale 1, so no panning is possible until zoomed in.
     */
    private int boundX = 0;
    private int boundY = 0;
    /**
     * Pan offset in pixels, held as an int, so the float factors applied to it are truncated.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private double pinchThreshold;
    private double touchSlopX;
    private double touchSlopY;

    public GLScaleSurfaceView(Context context) {
        super(context);
    }

    public GLScaleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMatrixEvent(MatrixListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 感应阈
        pinchThreshold = Math.sqrt(w * w + h * h) / 30.0;
        touchSlopX = w / 40;
        touchSlopY = h / 40;

        // At scale 1 the bound equals half the view size, leaving the offset no room.
        boundX = getWidth() / 2;
        boundY = getHeight() / 2;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is masked so that ACTION_POINTER_UP is seen for any finger index.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    // Clearing the drag anchor during a pinch makes a following one-finger drag
                    // start from a fresh anchor rather than jumping.
                    touchPoint.setX(0);
                    touchPoint.setY(0);
                    if (startPinchDistance == 0) {
                        startPinchDistance = pinchDistance(event);
                    } else {
                        currentPinchDistance = pinchDistance(event);
                        // Scaling happens in steps: the baseline moves only when the change
                        // reaches the threshold, so slow pinches build up until they cross it.
                        if (Math.abs(currentPinchDistance - startPinchDistance) >= pinchThreshold) {
                            if (matrixListener != null) {
                                // The scale is multiplied by the distance ratio, then clamped; for
                                // example, 1.2 × 300/200 gives 1.8, while 1.5 × 400/200 gives 3
                                // and becomes 2.
                                scale = (scale * currentPinchDistance / startPinchDistance);
                                if(scale < 1){
                                    scale = 1;
                                }else if(scale > 2){
                                    scale = 2;
                                }
                                // The width is halved by integer division before scaling; at width
                                // 1080 and scale 1.5 this gives 810, so offsetX may range over
                                // ±270.
                                boundX = (int) (getWidth() / 2 * scale);
                                boundY = (int) (getHeight() / 2 * scale);
                                // The offset is multiplied by 1 minus the size of the scale change
                                // in either direction: going from 2 to 1.5 or from 1.5 to 2 both
                                // give 0.5, halving it before the clamp below.
                                if (lastScale > scale) {
                                    offsetX *= (1 - lastScale + scale);
                                    offsetY *= (1 - lastScale + scale);
                                } else {
                                    offsetX *= (lastScale + 1 - scale);
                                    offsetY *= (1 + lastScale - scale);
                                }

                                // Clamp so the offset stays within ±(bound − half the view size).
                                if (offsetX < -(boundX - getWidth() / 2)) {
                                    offsetX = -(boundX - getWidth() / 2);

                                } else if (offsetX > (boundX - getWidth() / 2)) {
                                    offsetX = (boundX - getWidth() / 2);
                                }

                                if (offsetY < -(boundY - getHeight() / 2)) {
                                    offsetY = -(boundY - getHeight() / 2);
                                } else if (offsetY > (boundY - getHeight() / 2)) {
                                    offsetY = (boundY - getHeight() / 2);
                                }


                                // Normalise by dividing by the scale and by half the view size:
                                // width 1080, scale 1.5 and offsetX 270 give 270/1.5/1080×2 ≈
                                // 0.33. Y is negated, so a downward screen offset becomes a
                                // negative value.
                                float tmpX = offsetX / scale / getWidth() *2;
                                float tmpY = -offsetY / scale / getHeight() * 2;
                                Log.w("onTouchEvent", "translation:" + boundX + " centerX:" + offsetX +
                                        " tmpX:" + tmpX +" tmpY:" + tmpY + " scale:" + scale);
                                matrixListener.onMatrixChanged(scale, tmpX, tmpY);
                                lastScale = scale;
                            }

                            // Only a step that crossed the threshold moves the baseline, whether
                            // or not a listener is set.
                            startPinchDistance = currentPinchDistance;
                        }
                    }
                } else if (event.getPointerCount() == 1) {
                    if (touchPoint.getX() == 0 && touchPoint.getY() == 0) {
                        touchPoint.setX(event.getX());
                        touchPoint.setY(event.getY());
                    } else {
                        // These locals shadow the fields, which are reached below through
                        // this.offsetX and this.offsetY.
                        float offsetX = event.getX() - touchPoint.getX();
                        float offsetY = event.getY() - touchPoint.getY();
                        boolean eventValid = false;
                        // A move counts only when either axis passes its slop; smaller moves leave
                        // the anchor in place, so they add up across events until one passes.
                        if (Math.abs(offsetX) > touchSlopX || Math.abs(offsetY) > touchSlopY) {
                            eventValid = true;
                        }
                        if (matrixListener != null && eventValid) {

                            // 缩放过之后，超过边界无法继续移动
                            offsetX *= scale;

                            // The finger delta was multiplied by the scale, so a drag pans faster
                            // when zoomed. Example at width 1080 and scale 2: boundX is 1080, so a
                            // leftward drag that would take the offset past −540 sets it to
                            // exactly −540.
                            if (offsetX < 0) {
                                if (boundX < Math.abs(this.offsetX + offsetX) + getWidth() / 2) {
                                    this.offsetX = getWidth() / 2 - boundX;
                                } else {
                                    this.offsetX += offsetX;
                                }

                            } else {
                                // Rightward: if the delta exceeds the room left before +(bound −
                                // half the width), the offset is set to that limit.
                                if (offsetX > boundX - (getWidth() / 2 + this.offsetX)) {
                                    this.offsetX = boundX - getWidth() / 2;
                                } else {
                                    this.offsetX += offsetX;
                                }

                            }

                            // The same clamping is applied on Y, against boundY and half the
                            // height.
                            offsetY *= scale;
                            if (offsetY < 0) {
                                if (boundY < Math.abs(this.offsetY + offsetY) + getHeight() / 2) {
                                    this.offsetY = getHeight() / 2 - boundY;
                                } else {
                                    this.offsetY += offsetY;
                                }

                            } else {
                                if (offsetY > boundY - (getHeight() / 2 + this.offsetY)) {
                                    this.offsetY = boundY - getHeight() / 2;
                                } else {
                                    this.offsetY += offsetY;
                                }

                            }

                            float tmpX = this.offsetX / scale / getWidth() * 2;
                            float tmpY = -this.offsetY / scale / getHeight() * 2;
                            Log.i("onTouchEvent", " translationX:" + boundX +
                                    " x:" + offsetX + " ||| centerX: " + this.offsetX + " scale:" + scale + " tmpX:" + tmpX);
                            matrixListener.onMatrixChanged(scale, tmpX, tmpY);
                            // The anchor moves to the current point only after an applied pan, so
                            // each pan uses the delta since the last one sent.
                            touchPoint.setX(event.getX());
                            touchPoint.setY(event.getY());
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A finger of a pinch lifting drops the baseline, so the next pinch starts afresh.
                startPinchDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
                // Only the last finger lifting reaches here.
                startPinchDistance = 0;
                touchPoint.setX(0);
                touchPoint.setY(0);

                // Every final lift, including the end of a drag or a pinch, sends the lift
                // position, truncated to int pixels, to SDLActivity.nativeSetKcfClick when
                // MainActivity.followMode is 7.
                if(MainActivity.followMode == 7) {
                    SDLActivity.nativeSetKcfClick((int)event.getX(), (int)event.getY());
                }
                break;
            default:
                break;
        }
        // Every event is consumed, and GLSurfaceView's own touch handling is never called.
        return true;
    }

    private float pinchDistance(MotionEvent event) {
        // Euclidean distance between pointer indices 0 and 1; the caller checks for exactly two
        // pointers first.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public interface MatrixListener {
        /**
         * scale is in [1, 2]; x and y are the pan offset divided by the scale and by half the view
         * width or height, with y's sign flipped.
         */
        void onMatrixChanged(float scale, float x, float y);

    }

    /**
     * Mutable point that is reused for the drag anchor rather than replaced on each event.
     */
    private class TouchPoint {
        private float x;
        private float y;

        public TouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
