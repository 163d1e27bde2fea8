/*
 * Turns single-pointer touch events into drag and fling callbacks. ACTION_DOWN starts a
 * VelocityTracker and records the start point. ACTION_MOVE reports deltas from the last reported
 * point once movement passes the touch slop. ACTION_UP reports a fling if the tracked speed is
 * high enough, and UP and CANCEL recycle the tracker. Subclasses override getActiveX and
 * getActiveY to choose which pointer's coordinates are used.
 */
package com.h8.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class BaseGestureDetector implements GestureDetector2 {
    /**
     * onDrag and onFling are called without a null check, so a listener must be set before drags
     * begin.
     */
    protected OnGestureListener listener;

    private boolean isDragging;

    /**
     * Package-visible so a subclass can reset the reference point when it switches pointers.
     */
    float lastX;
    float lastY;

    final float touchSlop;
    final float minimumFlingVelocity;

    private VelocityTracker velocityTracker;

    public BaseGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }


    @Override
    public boolean isInProgress() {
        return false;
    }



    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i("CupcakeGestureDetector", "Velocity tracker is null");
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!isDragging) {
                    // Until the slop is crossed, lastX and lastY stay at the down point, so the
                    // distance is measured from there; with a slop of 8, dx 6 and dy 6 give about
                    // 8.49 and start the drag.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    // The first delta includes the slop distance already travelled.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        velocityTracker.addMovement(ev);

                        // 1000 gives velocities in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            // Either axis alone can trigger the fling, and both velocities are
                            // negated before they are passed on.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Every event is reported as consumed.
        return true;
    }
}
