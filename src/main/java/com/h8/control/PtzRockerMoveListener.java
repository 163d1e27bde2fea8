package com.h8.control;

import com.h8.listener.RockerMoveListener;

/**
 * Listener of the PTZ stick (-50..50 on each axis) shown during face take-off. It is made without
 * the activity, and no class of the app names where pan and tilt values go, so it takes the
 * moves and passes them on to nothing.
 */
public class PtzRockerMoveListener implements RockerMoveListener {

    @Override
    public void onMoveChanged(int x, int y) {
    }
}
