package com.h8.control;

import android.view.MotionEvent;

import com.h8.app.MainActivity;
import com.h8.listener.TouchMoveListener;

/**
 * Throttle from the vertical slider of the gravity mode: y (0..255, up is 255), kept within
 * 0..255. The slider springs back to the middle when let go, so the release sets 128.
 */
public class SensoryLeftMoveListener implements TouchMoveListener {
    private final MainActivity activity;

    public SensoryLeftMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoveChanged(int action, int x, int y) {
        int accelerate = action == MotionEvent.ACTION_UP ? 128 : Math.max(0, Math.min(255, y));
        activity.getSendInfo().setAccelerate(accelerate);
        activity.sendControlInfo();
    }
}
