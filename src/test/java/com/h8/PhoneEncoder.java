package com.h8;

import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Host part: what a phone's H.264 hardware encoder does behind MediaCodec.createInputSurface, which Robolectric
 * lacks (createInputSurface and signalEndOfInputStream are native there, with no shadow). The encoder hands out an
 * input Surface; each frame swapped into the EGL surface made on it is queued as one input unit, with the
 * presentation time set for that surface, each a key frame; signalEndOfInputStream ends the stream. The codec that
 * TestSupport.phone registers turns each unit into the encoded output. The shadows are registered in
 * robolectric.properties.
 */
public class PhoneEncoder {
    /** The encoders by their input surfaces, and by the EGL surfaces made on those (EGLSurface equals by handle). */
    private static final Map<Surface, Codec> INPUTS = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<EGLSurface, Codec> WINDOWS = Collections.synchronizedMap(new IdentityHashMap<>());

    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        private volatile long presentationUs;
        private int frames;

        @Resetter
        public static void reset() {
            INPUTS.clear();
            WINDOWS.clear();
        }

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface();
            INPUTS.put(surface, this);
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queue(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        /** One input unit: the number of the frame swapped in, or nothing at the end of the stream. */
        private synchronized void queue(int flags) {
            int index = native_dequeueInputBuffer(0);
            if (index < 0) {
                return; // every buffer is still held by the app: the frame is dropped, as a busy encoder does
            }
            ByteBuffer in = getBuffer(true, index);
            if (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                in.putInt(++frames);
            }
            native_queueInputBuffer(index, 0, in.position(), presentationUs, flags);
        }
    }

    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                           int[] attributes, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            Codec encoder = INPUTS.get(window);
            if (encoder != null) {
                WINDOWS.put(surface, encoder);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Codec encoder = WINDOWS.get(surface);
            if (encoder != null) {
                encoder.queue(MediaCodec.BUFFER_FLAG_KEY_FRAME);
            }
            return true;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            WINDOWS.remove(surface);
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanoseconds) {
            Codec encoder = WINDOWS.get(surface);
            if (encoder != null) {
                encoder.presentationUs = nanoseconds / 1000;
            }
            return true;
        }
    }
}
