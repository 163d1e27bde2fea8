/*
 * Common contract for the detectors that GestureDetectorFactory builds.
 */
package com.h8.gesture;

import android.view.MotionEvent;

public interface GestureDetector2 {
    boolean isInProgress();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent event);
}
