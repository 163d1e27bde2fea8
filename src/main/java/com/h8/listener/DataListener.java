package com.h8.listener;

/**
 * Gets the live stream from the native RTSP client (SDLActivity.liveInit): each H.264 NAL unit
 * without its start code, and the result of the session (0 = playing, anything else = failed).
 */
public interface DataListener {
    void onGetResult(int result);

    void onGetFrame(byte[] data);
}
