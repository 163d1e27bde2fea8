package com.h8.listener;

/**
 * Told once the platform-0 video stream (UdpThread) delivers frames, so the preview can start.
 */
public interface ReadyListener {
    void onReady();
}
