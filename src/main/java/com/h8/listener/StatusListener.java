package com.h8.listener;

/**
 * Callbacks of the native video and detection library (SDLActivity.setFromJNIInterface): processed
 * frames, detection results and the device keys it reports.
 */
public interface StatusListener {
    void onTakePhoto();

    void onPalmResult(int x, int y);

    void quitMaster();

    void onRecordFromJni(int type);

    void onTakeOffFromJni();

    void onSetNetType(int netType);

    void onSetFlipSettings(boolean horizontal, boolean vertical, int[] values);

    /** One I420 frame, width * height * 3 / 2 bytes. */
    void onSetYuvBuffer(int width, int height, byte[] data);

    void onDetectTime(int time);
}
