package com.h8.control;

import com.h8.app.MainActivity;
import com.h8.listener.RockerMoveListener;

import org.libsdl.app.FlySendInfo;

/**
 * Direction from the phone's tilt in the gravity mode, as SensoryRightView places its thumb: x is
 * the roll, y the pitch, each kept within 0..255.
 */
public class SensoryRightMoveListener implements RockerMoveListener {
    private final MainActivity activity;

    public SensoryRightMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoveChanged(int x, int y) {
        FlySendInfo sendInfo = activity.getSendInfo();
        sendInfo.setRoll(Math.max(0, Math.min(255, x)));
        sendInfo.setPitch(Math.max(0, Math.min(255, y)));
        activity.sendControlInfo();
    }
}
