/*
 * Stand-in for the detector of the app's native library (its person, palm, gesture and face nets) and
 * for what stands in front of the camera. There is no camera here, so what stands in front of it is
 * the scene: nothing, a face, a palm at a point of the picture, or a hand making the photo gesture,
 * set by the start command's steps (scene). The detector runs only for what the app asked of the
 * library: a follow state that detects (nativeOpencvKcf or SDLMain: 0 and 7 master follow, 5 palm
 * follow) or face take-off armed (setHolder). Then each picture that reaches the screen gets one
 * pass: the net's input work (the picture's luma scaled to the net type's size, 160, 200 or 300
 * pixels square) and what the pass sees of the scene. Through the app's StatusListener it reports
 * each pass's time (onDetectTime) and what changed since the last pass: a face while face take-off is
 * armed (onTakeOffFromJni, once), the photo gesture in master follow (onTakePhoto), no subject left in
 * master follow (quitMaster), a palm or its new position in palm follow (onPalmResult).
 * Phone adaptation: while netFirst is set (setNetType), the passes of a detecting follow state are
 * timed at size 300 against the intervals between the pictures; after ADAPT_PASSES passes the
 * detector answers onSetNetType with the largest net whose pass keeps up with the pictures, or -1
 * when none does, and detects with that net from then on.
 * The camera's own photo and record keys reach the app through this library too (press).
 */
package org.libsdl.app;

import com.h8.listener.StatusListener;

public class Detector {
    private static final int[] SIZES = {160, 200, 300};
    private static final int ADAPT_PASSES = 10;
    private static final byte[] input = new byte[300 * 300];

    private static volatile String subject = "none";
    private static volatile int subjectX, subjectY;

    private static String seen = "none";
    private static int palmX, palmY, passes;
    private static long passNanos, intervalNanos, lastPicture;

    /** What stands in front of the camera: "none", "face", "gesture" or "palm" at x, y of the picture. */
    public static void scene(String what, int x, int y) {
        subjectX = x;
        subjectY = y;
        subject = what;
    }

    /** The camera's photo key (type 1) or record key (type 5), reported while the stream is on the screen. */
    public static void press(int type) {
        StatusListener listener = NativeVideo.jniListener;
        synchronized (NativeVideo.mainLock) {
            if (!NativeVideo.mainRunning || listener == null) {
                return;
            }
        }
        listener.onRecordFromJni(type);
    }

    /** The app started the detector in a new follow state: it starts from an empty picture. */
    static synchronized void start() {
        seen = "none";
        passes = 0;
        passNanos = intervalNanos = lastPicture = 0;
    }

    /** One pass on a picture that reached the screen. */
    static synchronized void detect(StatusListener listener, int w, int h, byte[] i420) {
        int state = SDLActivity.followState;
        boolean master = state == 0 || state == 7, following = master || state == 5;
        SDLActivity screen = SDLActivity.mSingleton;
        boolean faceTakeOff = screen != null && screen.holder;
        if (!following && !faceTakeOff) {
            return;
        }
        boolean adapting = following && SDLActivity.netFirst;
        int size = SIZES[adapting ? 2 : Math.max(0, Math.min(2, SDLActivity.netType))];
        long start = System.nanoTime();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                input[y * size + x] = i420[y * h / size * w + x * w / size];
            }
        }
        long pass = System.nanoTime() - start;
        if (following) {
            listener.onDetectTime((int) (pass / 1000000));
        }
        if (adapting) {
            if (lastPicture != 0) {
                passNanos += pass;
                intervalNanos += start - lastPicture;
                passes++;
            }
            lastPicture = start;
            if (passes == ADAPT_PASSES) {
                int type = 2;
                while (type >= 0 && passNanos * SIZES[type] * SIZES[type] / (300 * 300) > intervalNanos) {
                    type--;
                }
                SDLActivity.setNetType(false, type);
                listener.onSetNetType(type);
            }
            return;
        }
        String sees = subject;
        int x = subjectX, y = subjectY;
        if (faceTakeOff && sees.equals("face")) {
            screen.holder = false;
            listener.onTakeOffFromJni();
        }
        if (following && SDLActivity.netType >= 0) {
            if (master && sees.equals("gesture") && !seen.equals("gesture")) {
                listener.onTakePhoto();
            } else if (master && sees.equals("none") && !seen.equals("none")) {
                listener.quitMaster();
            } else if (state == 5 && sees.equals("palm") && (!seen.equals("palm") || x != palmX || y != palmY)) {
                listener.onPalmResult(x, y);
            }
        }
        seen = sees;
        palmX = x;
        palmY = y;
    }
}
