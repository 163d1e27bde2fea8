/*
 * Chooses a detector class by the device's API level and sets the listener on it before returning.
 */
package com.h8.gesture;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {
    public static GestureDetector2 create(Context context,
                                          OnGestureListener listener) {
        GestureDetector2 detector;
        int version = Build.VERSION.SDK_INT;
        // Below API 5 the base detector is used, from API 5 up to FROYO the multi-pointer one, and
        // from FROYO on ModernGestureDetector.
        if (version < Build.VERSION_CODES.ECLAIR) {
            detector = new BaseGestureDetector(context);
        } else if (version < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerGestureDetector(context);
        } else {
            detector = new ModernGestureDetector(context);
        }
        detector.setOnGestureListener(listener);
        return detector;
    }
}
