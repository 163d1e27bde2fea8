package com.h8.c;

/**
 * Gets the horizontal drags of YawLinearLayout: type 2 with the drag scaled so the full width is
 * 128, type 1 with 0 when a drag ends, and onEnd on every release.
 */
public interface OnClassicMoveListener {
    void onMove(int type, float value);

    void onEnd();
}
