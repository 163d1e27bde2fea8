package com.h8.network;

import com.h8.listener.ReadyListener;

import org.libsdl.app.SDLActivity;

/**
 * Receives the platform-0 camera's stream. The native layer takes in and decodes the stream's
 * datagrams; this thread runs its receive loop and tells the listener once, when the first picture
 * has come in, that the preview can start.
 */
public class UdpThread extends Thread {
    private volatile ReadyListener readyListener;
    private volatile boolean running = true;

    public UdpThread(ReadyListener readyListener) {
        super("UdpThread");
        this.readyListener = readyListener;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    public void shutdown() {
        running = false;
    }

    @Override
    public void run() {
        boolean ready = false;
        while (running) {
            if (SDLActivity.nativeReceiveStream() > 0 && !ready) {
                ready = true;
                ReadyListener listener = readyListener;
                if (listener != null) {
                    listener.onReady();
                }
            }
        }
    }
}
