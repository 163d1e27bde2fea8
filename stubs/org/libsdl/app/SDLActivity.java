/*
 * Stand-in for SDL's Java glue and the app's native library (video, detection and flight code in C).
 * Those libraries cannot be had here, so this class does their work in plain Java on the host:
 * the members below are the ones the app calls, and the app's own activity (MainActivity) extends it.
 */
package org.libsdl.app;

import com.h8.app.BaseActivity;

public class SDLActivity extends BaseActivity {

    /*
     * Flight datagrams (the one byte layout; the drone stand-in stubs/standin/Drone.java uses it too).
     * Control, app -> drone, length L = 16 or 20 (FlySendInfo.getLength()):
     *   [0] 0x66  [1] roll  [2] pitch  [3] accelerate  [4] yaw   (sticks 0..255, 128 = centre)
     *   [5] flags: bit0 oneKey, bit1 emergencyLand, bit2 gyroAdjust, bit3 headless, bit4 roll360,
     *       bit5 altHold, bit6 light, bit7 gesture
     *   [6] speedLevel  [7] follow  [8] followDirection  [9..L-3] 0
     *   [L-2] XOR of [1..L-3]  [L-1] 0x99
     * Status, drone -> app, 7 bytes:
     *   [0] 0x58  [1] batVal
     *   [2] flags: bit0 altHold, bit1 calibrate, bit2 currOver, bit3 follow, bit4 headless, bit5 landed,
     *       bit6 motorRunning, bit7 takeOff
     *   [3] bit0 toCamera, bit1 controlCamera, bit2 controlRecord  [4] 0  [5] XOR of [1..4]  [6] 0x99
     * Handshake (TCP, 17 bytes each way): the challenge is 'H' and 16 random bytes in 0x21..0x7e;
     * the answer is 'h' and, for i = 1..16, 0x21 + (challenge[i] - 0x21 + i) % 94.
     */
    private static byte[] encChallenge;
    static String undistort4kPath, faceDetectPath;
    static String[] personDetectTmpPaths, personDetectWeights;
    static boolean netFirst;
    static int netType;

    public static void getFlySendData(FlySendInfo info) {
        byte[] d = info.getData();
        int len = info.getLength();
        java.util.Arrays.fill(d, (byte) 0);
        d[0] = 0x66;
        d[1] = (byte) info.getRoll();
        d[2] = (byte) info.getPitch();
        d[3] = (byte) info.getAccelerate();
        d[4] = (byte) info.getYaw();
        d[5] = (byte) (bit(info.getOneKey(), 0) | bit(info.getEmergencyLand(), 1) | bit(info.getGyroAdjust(), 2)
                | bit(info.getHeadless(), 3) | bit(info.getRoll360(), 4) | bit(info.getAltHold(), 5)
                | bit(info.getLight(), 6) | bit(info.getGesture(), 7));
        d[6] = (byte) info.getSpeedLevel();
        d[7] = (byte) info.getFollow();
        d[8] = (byte) info.getFollowDirection();
        d[len - 2] = xor(d, 1, len - 2);
        d[len - 1] = (byte) 0x99;
    }

    public static void getFlyReceiveData(FlyReceiveInfo info, byte[] d, int len) {
        if (len < 7 || d[0] != 0x58 || d[6] != (byte) 0x99 || d[5] != xor(d, 1, 5)) {
            return;
        }
        info.setBatVal(d[1] & 0xff);
        info.setAltHold(d[2] & 1);
        info.setCalibrate(d[2] >> 1 & 1);
        info.setCurrOver(d[2] >> 2 & 1);
        info.setFollow(d[2] >> 3 & 1);
        info.setHeadless(d[2] >> 4 & 1);
        info.setLanded(d[2] >> 5 & 1);
        info.setMotorRunning(d[2] >> 6 & 1);
        info.setTakeOff(d[2] >> 7 & 1);
        info.setToCamera(d[3] & 1);
        info.setControlCamera(d[3] >> 1 & 1);
        info.setControlRecord(d[3] >> 2 & 1);
    }

    /** The codec keeps no state between datagrams, so there is nothing to free. */
    public static void releaseFlySendData() {
    }

    public static void releaseFlyReceiveData() {
    }

    public static byte[] getEncData(byte[] data, int len) {
        java.util.Random random = new java.util.Random();
        data[0] = 'H';
        for (int i = 1; i < len; i++) {
            data[i] = (byte) (0x21 + random.nextInt(94));
        }
        encChallenge = java.util.Arrays.copyOf(data, len);
        return data;
    }

    /** 0 when data is the answer to the last challenge, else -1. */
    public static int checkEncData(byte[] data, int len) {
        byte[] challenge = encChallenge;
        if (challenge == null || len != challenge.length || data[0] != 'h') {
            return -1;
        }
        for (int i = 1; i < len; i++) {
            if (data[i] != (byte) (0x21 + (challenge[i] - 0x21 + i) % 94)) {
                return -1;
            }
        }
        return 0;
    }

    /** The native library can be built without the handshake; this one has it. */
    public static boolean isPassEnc() {
        return false;
    }

    public static void nativeSetUndistort4kPath(String path) {
        undistort4kPath = path;
    }

    public static void setSetFaceDetectPath(String path) {
        faceDetectPath = path;
    }

    public static void setPersonDetectPath(String[] tmpPaths, String[] weights) {
        personDetectTmpPaths = tmpPaths;
        personDetectWeights = weights;
    }

    public static void setNetType(boolean first, int type) {
        netFirst = first;
        netType = type;
    }

    /*
     * Main screen (MainActivity and its views): the settings it hands to the native renderer and
     * detector are kept here as that library's state.
     */
    static SDLActivity mSingleton;
    public static boolean mIsSurfaceReady;
    public static boolean wideAngle, flipImage, rotate, surfacePaused;
    public static int stabilitation, followState = -1;
    public static int[] touchEvent, kcfClick;
    public boolean splitScreen, holder;
    public int[] rect;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
    }

    public static android.content.Context getContext() {
        return mSingleton;
    }

    /** Frames per second of the tracker; this library has no tracker running. */
    public static int getTrackFPS() {
        return 0;
    }

    public static void setWideAngle(boolean wide) {
        wideAngle = wide;
    }

    public static void nativeSetStabilitation(int level) {
        stabilitation = level;
    }

    /** A touch on the rotated MV picture, in 1280x720 space. */
    public static void nativeOnTouchEvent(int action, int x, int y) {
        touchEvent = new int[]{action, x, y};
    }

    /** The tracking target tapped in master mode, in view pixels. */
    public static void nativeSetKcfClick(int x, int y) {
        kcfClick = new int[]{x, y};
    }

    /** Clears the picture flip that master mode does not use. */
    public static void setFlipImage() {
        flipImage = false;
    }

    public static void setRotate(boolean on) {
        rotate = on;
    }

    /** Starts the detector (Detector) in the given follow state (1 = none); the box is picked later by a tap. */
    public static void nativeOpencvKcf(int state, int x, int y, int w, int h) {
        followState = state;
        Detector.start();
    }

    /** Lens undistortion of a downloaded 4K photo; the file is left as the camera wrote it. */
    public static void nativeFileUndistort4K(String path) {
    }

    public static void handlePause() {
        surfacePaused = true;
    }

    public static void onNativeSurfaceDestroyed() {
        mIsSurfaceReady = false;
    }

    public void setSplitScreen(boolean split) {
        splitScreen = split;
    }

    public void setRect(int left, int top, int width, int height) {
        rect = new int[]{left, top, width, height};
    }

    /** Face take-off: the detector holds the drone until it sees a face. */
    public void setHolder(boolean on) {
        holder = on;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /*
     * Video (NativeVideo.java): the live stream, the platform-0 stream, frames to the screen, photos.
     */
    public static void setFromJNIInterface(com.h8.listener.StatusListener listener) {
        NativeVideo.jniListener = listener;
    }

    public static void setLiveListener(com.h8.listener.DataListener listener) {
        NativeVideo.liveListener = listener;
    }

    /** Platform and size of the camera's stream. */
    public static void setPlatform(int platform, int width, int height) {
        NativeVideo.width = width;
        NativeVideo.height = height;
    }

    /** Starts the RTSP client (mode 1 for the A9 camera): the stream's NAL units go to onGetFrame. */
    public static void liveInit(int mode) {
        NativeVideo.startLive();
    }

    public static void liveShutDown() {
        NativeVideo.stopLive();
    }

    /** A picture decoded by the app's DecoderThread, I420. */
    public static void nativeSetYuvFrame(int width, int height, byte[] data) {
        NativeVideo.deliver(width, height, data);
    }

    /** Platform 0: receives and decodes the stream up to its next picture; its size in bytes. */
    public static int nativeReceiveStream() {
        return NativeVideo.receive();
    }

    /** Pictures handed to the screen since the last call (once a second). */
    public static int getFrameCount() {
        return NativeVideo.takeFrameCount();
    }

    /** Writes the current picture as a JPEG at path; 1 when written. */
    public static int takePicture(String path) {
        return NativeVideo.takePicture(path);
    }

    /** The renderer's read-back target, bound on its GL thread. */
    public static void nativeSetGLbindPixelBuffer(int src, int texWidth, int texHeight, int fbo, int texColorBuffer,
                                                  int cropX, int cropY, int cropW, int cropH) {
        NativeVideo.readBack(fbo, cropX, cropY, cropW, cropH);
    }

    /** Ends the native main thread (SDLMain). */
    public static void quitSDL() {
        synchronized (NativeVideo.mainLock) {
            NativeVideo.quitRequested = true;
            NativeVideo.mainLock.notifyAll();
        }
    }

    private static int bit(int value, int shift) {
        return (value & 1) << shift;
    }

    private static byte xor(byte[] d, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= d[i];
        }
        return x;
    }
}
