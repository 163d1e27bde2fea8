package com.h8.listener;

/**
 * Gets each touch on a slider view with its action, so a listener can tell the release apart, and
 * the thumb position scaled into the view's ranges.
 */
public interface TouchMoveListener {
    void onMoveChanged(int action, int x, int y);
}
