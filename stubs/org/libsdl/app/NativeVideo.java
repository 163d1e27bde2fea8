/*
 * Stand-in for the video side of the app's native library (its live555 RTSP client, the platform-0
 * UDP receiver, the frame hand-off to the screen and the photo capture). There is no camera here, so
 * the stream is made on the spot: a test picture of eight colour bars that move one step per frame,
 * at the size set by setPlatform. The live stream sends it as H.264 (SPS, PPS, then one IDR picture
 * per frame made of I_PCM macroblocks, i.e. raw samples, which every decoder reads); the platform-0
 * receiver hands the pictures over as they are. SDLActivity's static members call into this class.
 */
package org.libsdl.app;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.h8.listener.DataListener;
import com.h8.listener.StatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class NativeVideo {
    static final int FRAME_INTERVAL_MS = 100;
    /** Y, U, V of white, yellow, cyan, green, magenta, red, blue and black. */
    private static final int[][] BARS = {{235, 128, 128}, {210, 16, 146}, {170, 166, 16}, {145, 54, 34},
            {106, 202, 222}, {81, 90, 240}, {41, 240, 110}, {16, 128, 128}};

    static volatile DataListener liveListener;
    static volatile StatusListener jniListener;
    static volatile int width = 1280, height = 720;
    private static int pictureNumber;
    private static Thread liveThread;

    private static int frameCount;
    private static byte[] lastFrame;
    private static int lastWidth, lastHeight;

    static final Object mainLock = new Object();
    static boolean mainRunning, quitRequested;

    private static final Object pictureLock = new Object();
    private static boolean glReadBack, pictureRequested;
    private static Bitmap readBackPicture;

    /** The next test picture, I420 at the set size. */
    static synchronized byte[] nextPicture() {
        int w = width, h = height, shift = pictureNumber++ * w / 64;
        byte[] picture = new byte[w * h * 3 / 2];
        int chroma = w * h, chromaSize = w * h / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] bar = BARS[(x + shift) % w * 8 / w];
                picture[y * w + x] = (byte) bar[0];
                if (y % 2 == 0 && x % 2 == 0) {
                    int c = y / 2 * (w / 2) + x / 2;
                    picture[chroma + c] = (byte) bar[1];
                    picture[chroma + chromaSize + c] = (byte) bar[2];
                }
            }
        }
        return picture;
    }

    /** A decoded picture reaches the screen, and the detector, while the native main thread (SDLMain) runs. */
    static void deliver(int w, int h, byte[] i420) {
        StatusListener listener = jniListener;
        synchronized (NativeVideo.class) {
            frameCount++;
            lastFrame = i420;
            lastWidth = w;
            lastHeight = h;
        }
        synchronized (mainLock) {
            if (!mainRunning || listener == null) {
                return;
            }
        }
        listener.onSetYuvBuffer(w, h, i420);
        Detector.detect(listener, w, h, i420);
    }

    static synchronized int takeFrameCount() {
        int count = frameCount;
        frameCount = 0;
        return count;
    }

    /** Platform 0: waits one frame interval for the next picture and hands it over. */
    static int receive() {
        try {
            Thread.sleep(FRAME_INTERVAL_MS);
        } catch (InterruptedException e) {
            return 0;
        }
        byte[] picture = nextPicture();
        deliver(width, height, picture);
        return picture.length;
    }

    static synchronized void startLive() {
        if (liveThread != null) {
            return;
        }
        liveThread = new Thread("live555") {
            @Override
            public void run() {
                DataListener listener = liveListener;
                if (listener == null) {
                    return;
                }
                listener.onGetResult(0);
                int w = width, h = height;
                listener.onGetFrame(sps(w, h));
                listener.onGetFrame(pps());
                for (int idr = 0; !isInterrupted(); idr ^= 1) {
                    listener.onGetFrame(idrPicture(nextPicture(), w, h, idr));
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        liveThread.start();
    }

    static void stopLive() {
        Thread thread;
        synchronized (NativeVideo.class) {
            thread = liveThread;
            liveThread = null;
        }
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Writes the picture as a JPEG: the renderer's next read-back at the picture size when a
     * renderer draws (GL), else the last picture handed over. 1 when written.
     */
    static int takePicture(String path) {
        Bitmap picture = null;
        synchronized (pictureLock) {
            if (glReadBack) {
                pictureRequested = true;
                try {
                    pictureLock.wait(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                picture = readBackPicture;
                readBackPicture = null;
                pictureRequested = false;
            }
        }
        if (picture == null) {
            synchronized (NativeVideo.class) {
                if (lastFrame == null) {
                    return 0;
                }
                picture = toBitmap(lastFrame, lastWidth, lastHeight);
            }
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return 0;
        }
        return 1;
    }

    /** Called on the GL thread after each frame's read-back pass; reads it when a photo waits. */
    static void readBack(int fbo, int cropX, int cropY, int cropW, int cropH) {
        synchronized (pictureLock) {
            glReadBack = true;
            if (!pictureRequested || cropW <= 0 || cropH <= 0) {
                return;
            }
            ByteBuffer pixels = ByteBuffer.allocateDirect(cropW * cropH * 4).order(ByteOrder.nativeOrder());
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            GLES20.glReadPixels(cropX, cropY, cropW, cropH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap bitmap = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            readBackPicture = bitmap;
            pictureRequested = false;
            pictureLock.notifyAll();
        }
    }

    private static Bitmap toBitmap(byte[] i420, int w, int h) {
        int[] colors = new int[w * h];
        int u0 = w * h, v0 = u0 + w * h / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = y / 2 * (w / 2) + x / 2;
                int luma = i420[y * w + x] & 0xff;
                int u = (i420[u0 + c] & 0xff) - 128, v = (i420[v0 + c] & 0xff) - 128;
                colors[y * w + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /* H.264 packing (ITU-T H.264 7.3): Baseline, 8-bit 4:2:0, CAVLC, frame_num 4 bits, POC type 2. */

    static byte[] sps(int w, int h) {
        int mbWidth = (w + 15) / 16, mbHeight = (h + 15) / 16;
        Bits bits = new Bits();
        bits.u(8, 66);
        bits.u(8, 0);
        bits.u(8, mbWidth * mbHeight > 3600 ? 40 : 31);
        bits.ue(0);
        bits.ue(0);
        bits.ue(2);
        bits.ue(1);
        bits.u(1, 0);
        bits.ue(mbWidth - 1);
        bits.ue(mbHeight - 1);
        bits.u(1, 1);
        bits.u(1, 1);
        boolean crop = mbWidth * 16 != w || mbHeight * 16 != h;
        bits.u(1, crop ? 1 : 0);
        if (crop) {
            bits.ue(0);
            bits.ue((mbWidth * 16 - w) / 2);
            bits.ue(0);
            bits.ue((mbHeight * 16 - h) / 2);
        }
        bits.u(1, 0);
        return bits.nal(0x67);
    }

    static byte[] pps() {
        Bits bits = new Bits();
        bits.ue(0);
        bits.ue(0);
        bits.u(2, 0);
        bits.ue(0);
        bits.ue(0);
        bits.ue(0);
        bits.u(3, 0);
        bits.ue(0);
        bits.ue(0);
        bits.ue(0);
        bits.u(3, 0);
        return bits.nal(0x68);
    }

    /** One IDR picture, every macroblock I_PCM; idrId alternates between neighbouring IDRs. */
    static byte[] idrPicture(byte[] i420, int w, int h, int idrId) {
        int mbWidth = (w + 15) / 16, mbHeight = (h + 15) / 16;
        Bits bits = new Bits();
        bits.ue(0);
        bits.ue(7);
        bits.ue(0);
        bits.u(4, 0);
        bits.ue(idrId);
        bits.u(2, 0);
        bits.ue(0);
        int u0 = w * h, v0 = u0 + w * h / 4;
        for (int my = 0; my < mbHeight; my++) {
            for (int mx = 0; mx < mbWidth; mx++) {
                bits.ue(25);
                bits.align();
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        bits.out.write(sample(i420, 0, w, h, mx * 16 + x, my * 16 + y));
                    }
                }
                for (int plane : new int[]{u0, v0}) {
                    for (int y = 0; y < 8; y++) {
                        for (int x = 0; x < 8; x++) {
                            bits.out.write(sample(i420, plane, w / 2, h / 2, mx * 8 + x, my * 8 + y));
                        }
                    }
                }
            }
        }
        return bits.nal(0x65);
    }

    /** A sample of a plane; outside the picture (the macroblock padding) the edge repeats. */
    private static int sample(byte[] i420, int plane, int w, int h, int x, int y) {
        return i420[plane + Math.min(y, h - 1) * w + Math.min(x, w - 1)] & 0xff;
    }

    /** Bit writer for one NAL unit's payload. */
    static class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current, count;

        void u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = current << 1 | (value >> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = count = 0;
                }
            }
        }

        /** Exp-Golomb code of an unsigned value. */
        void ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(length - 1, 0);
            u(length, value + 1);
        }

        void align() {
            while (count != 0) {
                u(1, 0);
            }
        }

        /** Stop bit and alignment, then the header byte and the payload with emulation prevention. */
        byte[] nal(int header) {
            u(1, 1);
            align();
            byte[] payload = out.toByteArray();
            ByteArrayOutputStream nal = new ByteArrayOutputStream(payload.length + payload.length / 64 + 1);
            nal.write(header);
            int zeros = 0;
            for (byte b : payload) {
                if (zeros == 2 && (b & 0xff) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }
}
