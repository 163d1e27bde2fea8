package com.h8.control;

import com.h8.app.MainActivity;
import com.h8.c.OnClassicMoveListener;

import org.libsdl.app.FlySendInfo;

/**
 * Yaw from the horizontal drag on the yaw layout: 128 plus the drag (the full width is 128), kept
 * within 0..255, and back to 128 when the drag ends or the finger is lifted.
 */
public class ClassicMoveListener implements OnClassicMoveListener {
    private static final int MOVE_TYPE_VALUE = 2;

    private final MainActivity activity;

    public ClassicMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMove(int type, float value) {
        int yaw = type == MOVE_TYPE_VALUE ? 128 + Math.round(value) : 128;
        FlySendInfo sendInfo = activity.getSendInfo();
        sendInfo.setYaw(Math.max(0, Math.min(255, yaw)));
        activity.sendControlInfo();
    }

    @Override
    public void onEnd() {
        activity.getSendInfo().setYaw(128);
        activity.sendControlInfo();
    }
}
