package com.h8.media;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

import jp.co.cyberagent.android.gpuimage.FlipSettings;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelReader;

/**
 * Shows the video on a SurfaceView: its own thread holds an EGL context on the view's surface and
 * draws each I420 frame through the GPUImage fork's renderer (filter, zoom and pan, flip, VR halves,
 * tiles, read-back). While recording, every frame is drawn a second time into the RecordEncoder's
 * surface. Frames that come faster than they are drawn are skipped: only the newest waits.
 */
public class GLRenderer implements SurfaceHolder.Callback {
    private final GPUImageRenderer renderer;
    /** The filters drawn with in this context; the renderer frees a filter when another replaces it. */
    private final Set<GPUImageFilter> filters = new CopyOnWriteArraySet<GPUImageFilter>();

    private HandlerThread glThread;
    private volatile Handler glHandler;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLConfig config;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    /** Set on the GL thread once the surface has its size: frames are drawn only then. */
    private boolean sized;

    private volatile RecordEncoder recorder;
    private RecordEncoder surfaceRecorder;
    private EGLSurface recorderSurface = EGL14.EGL_NO_SURFACE;

    private byte[] nextFrame;

    private final Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            byte[] frame;
            synchronized (GLRenderer.this) {
                frame = nextFrame;
                nextFrame = null;
            }
            if (frame != null && sized) {
                drawFrame(frame);
            }
        }
    };

    public GLRenderer() {
        GPUImageFilter filter = new GPUImageFilter();
        filters.add(filter);
        renderer = new GPUImageRenderer(filter);
    }

    /** Size of the video frames and of the view that shows them. */
    public void setSize(int mediaWidth, int mediaHeight, int viewWidth, int viewHeight) {
        renderer.setImageSize(mediaWidth, mediaHeight);
    }

    public void changeInputSize(int width, int height) {
        renderer.setImageSize(width, height);
    }

    public void putYuvData(byte[] data) {
        synchronized (this) {
            boolean waiting = nextFrame != null;
            nextFrame = data;
            Handler handler = glHandler;
            if (!waiting && handler != null) {
                handler.post(drawTask);
            }
        }
    }

    public void setFilter(GPUImageFilter filter) {
        filters.add(filter);
        renderer.setFilter(filter);
    }

    public void setPixelReader(PixelReader reader) {
        renderer.setRenderTarget(reader);
    }

    /** Zoom and pan from the view's gestures: scale 1..50, x and y in clip space. */
    public void setMatrix(float scale, float x, float y) {
        renderer.setMatrix(scale, x, y);
    }

    /** Turns the picture upside down, for a camera mounted that way. */
    public void setFlip(boolean flip) {
        renderer.setFlip(flip);
    }

    /** The picture twice, side by side, for a VR viewer. */
    public void setVrMode(boolean vrMode) {
        renderer.setSideBySide(vrMode);
    }

    public void setScreenCount(int count) {
        renderer.setScreenCount(count);
    }

    public void setFlipSettings(FlipSettings settings) {
        renderer.setFlipSettings(settings);
    }

    /** Size of the picture that the read-back hands to the PixelReader. */
    public void setPictureSize(int width, int height) {
        renderer.setPictureSize(width, height);
    }

    /** Every frame from the next one on also goes into the encoder. */
    public void startRecording(RecordEncoder encoder) {
        recorder = encoder;
    }

    /** Ends the recording once the frame being drawn is done; the encoder's files are then stored. */
    public void stopRecording() {
        final RecordEncoder encoder = recorder;
        recorder = null;
        if (encoder == null) {
            return;
        }
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                releaseRecorderSurface();
                encoder.finish();
            }
        });
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        glThread = new HandlerThread("GLRenderer");
        glThread.start();
        Handler handler = new Handler(glThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                EGL14.eglInitialize(display, version, 0, version, 1);
                int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
                config = configs[0];
                context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                windowSurface = EGL14.eglCreateWindowSurface(display, config, holder.getSurface(),
                        new int[]{EGL14.EGL_NONE}, 0);
                EGL14.eglMakeCurrent(display, windowSurface, windowSurface, context);
                renderer.onSurfaceCreated(null, null);
            }
        });
        glHandler = handler;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceChanged(null, width, height);
                sized = true;
                // A frame put before the size was known has no draw posted while it waits: drawn now.
                drawTask.run();
            }
        });
    }

    /** Waits until the GL thread has let go of the surface and ended. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Handler handler = glHandler;
        glHandler = null;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseRecorderSurface();
                for (GPUImageFilter filter : filters) {
                    if (filter.isInitialized()) {
                        filter.destroy();
                    }
                }
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, windowSurface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(display);
                windowSurface = EGL14.EGL_NO_SURFACE;
                sized = false;
            }
        });
        glThread.quitSafely();
        try {
            glThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void drawFrame(byte[] frame) {
        renderer.putYuv(frame);
        renderer.onDrawFrame(null);
        EGL14.eglSwapBuffers(display, windowSurface);
        RecordEncoder encoder = recorder;
        if (encoder == null) {
            return;
        }
        if (surfaceRecorder != encoder) {
            releaseRecorderSurface();
            recorderSurface = EGL14.eglCreateWindowSurface(display, config, encoder.getInputSurface(),
                    new int[]{EGL14.EGL_NONE}, 0);
            surfaceRecorder = encoder;
        }
        EGL14.eglMakeCurrent(display, recorderSurface, recorderSurface, context);
        renderer.drawFrameAt(encoder.getWidth(), encoder.getHeight());
        EGLExt.eglPresentationTimeANDROID(display, recorderSurface, System.nanoTime());
        EGL14.eglSwapBuffers(display, recorderSurface);
        EGL14.eglMakeCurrent(display, windowSurface, windowSurface, context);
        encoder.drain();
    }

    private void releaseRecorderSurface() {
        if (surfaceRecorder != null) {
            EGL14.eglDestroySurface(display, recorderSurface);
            surfaceRecorder.getInputSurface().release();
            recorderSurface = EGL14.EGL_NO_SURFACE;
            surfaceRecorder = null;
        }
    }

    /** Runs task on the GL thread and waits for it; without a GL thread it runs here. */
    private void runOnGlThread(Runnable task) {
        Handler handler = glHandler;
        if (handler == null || handler.getLooper().getThread() == Thread.currentThread()) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                task.run();
                done.countDown();
            }
        });
        if (!posted) {
            task.run();
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
