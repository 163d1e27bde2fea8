/*
 * Stand-in for the native library's main thread (SDL's SDLMain): while it runs, the pictures that
 * come in reach the screen (NativeVideo.deliver); SDLActivity.quitSDL ends it. followState is the
 * detector's state at the start (Detector).
 */
package org.libsdl.app;

public class SDLMain extends Thread {

    public SDLMain(int followState) {
        super("SDLThread");
        SDLActivity.followState = followState;
        Detector.start();
    }

    @Override
    public void run() {
        synchronized (NativeVideo.mainLock) {
            NativeVideo.mainRunning = true;
            while (!NativeVideo.quitRequested) {
                try {
                    NativeVideo.mainLock.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
            NativeVideo.quitRequested = false;
            NativeVideo.mainRunning = false;
        }
    }
}
