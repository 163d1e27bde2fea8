package com.h8.control;

import com.h8.app.MainActivity;
import com.h8.listener.RockerMoveListener;

import org.libsdl.app.FlySendInfo;

/**
 * Direction stick: y (0..255, up is 255) is the pitch, x the roll. The speed ratio (0.3, 0.6 or 1)
 * scales each axis' distance from 128, like speedValue does for the classic direction buttons.
 */
public class RightRockerMoveListener implements RockerMoveListener {
    private final MainActivity activity;
    private float speedRatio = 1.0F;

    public RightRockerMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    @Override
    public void onMoveChanged(int x, int y) {
        FlySendInfo sendInfo = activity.getSendInfo();
        sendInfo.setPitch(Math.max(0, Math.min(255, 128 + Math.round((y - 128) * speedRatio))));
        sendInfo.setRoll(Math.max(0, Math.min(255, 128 + Math.round((x - 128) * speedRatio))));
        activity.sendControlInfo();
    }
}
