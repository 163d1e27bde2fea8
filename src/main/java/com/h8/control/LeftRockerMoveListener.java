package com.h8.control;

import com.h8.app.MainActivity;
import com.h8.listener.RockerMoveListener;

import org.libsdl.app.FlySendInfo;

/**
 * Throttle and yaw stick: y (0..255, up is 255) is the throttle, x is the yaw. The speed ratio
 * scales the yaw's distance from 128; the throttle keeps its full travel, as the classic up and
 * down buttons do at every speed.
 */
public class LeftRockerMoveListener implements RockerMoveListener {
    private final MainActivity activity;
    private float speedRatio = 1.0F;

    public LeftRockerMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    @Override
    public void onMoveChanged(int x, int y) {
        FlySendInfo sendInfo = activity.getSendInfo();
        sendInfo.setAccelerate(Math.max(0, Math.min(255, y)));
        sendInfo.setYaw(Math.max(0, Math.min(255, 128 + Math.round((x - 128) * speedRatio))));
        activity.sendControlInfo();
    }
}
