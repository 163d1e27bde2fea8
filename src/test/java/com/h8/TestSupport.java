package com.h8;

import android.app.Activity;
import android.app.Application;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.h8.tcp.TcpManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for what the app's threads and main looper bring about; ends the drone link; opens clicks; writes zip files;
 * gives the host a phone's parts (storage, codecs, view surfaces, tabs).
 */
public class TestSupport {
    private static final byte[] GREY = new byte[2048 * 1088 * 3 / 2];

    /** An H.264 unit header: a start code and an IDR slice's NAL type. */
    private static final byte[] KEY_UNIT = {0, 0, 0, 1, 0x65};
    /** The surfaces made, with the screen each view is on. */
    private static final Map<SurfaceView, Activity> SURFACES = new WeakHashMap<>();

    /**
     * A phone's TabHost and its tabs: the framework's own code. Robolectric's own shadows keep the tab indicators out
     * of the TabWidget, which gives them their clicks.
     */
    @Implements(TabHost.class)
    public static class Tabs extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecs {
    }

    /**
     * What a phone has and Robolectric lacks: a primary storage volume at root, mounted, with room on it, an H.264
     * decoder (Robolectric has none, so the one here turns each unit of the stream into a grey picture) and an
     * H.264 encoder behind its input surface (PhoneEncoder; each frame drawn into it becomes one key-frame unit
     * with the frame's number, as GL draws no picture on the host).
     */
    public static void phone(Application app, File root) {
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary", root,
                "phone", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        Arrays.fill(GREY, (byte) 128);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 2048, 1088))
                        .setColorFormats(new int[]{19}).build()).build());
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4 << 20, GREY.length,
                (in, out) -> out.put(GREY, 0, out.remaining())));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> {
            if (in.hasRemaining()) {
                out.put(KEY_UNIT).put(in);
            }
        }));
    }

    /**
     * A phone's view surfaces: each SurfaceView shown on the screen gets its surface (its holder's callbacks hear
     * surfaceCreated, then surfaceChanged with the view's size); one that is no longer shown, or each one of a
     * screen that goes (shown false), loses it (surfaceDestroyed).
     */
    public static void surfaces(Activity screen, boolean shown) {
        for (SurfaceView view : new ArrayList<>(SURFACES.keySet())) {
            if (SURFACES.get(view) == screen && (!shown || !view.isShown())) {
                SURFACES.remove(view);
                for (SurfaceHolder.Callback callback : callbacks(view)) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        }
        Deque<View> views = new ArrayDeque<>();
        views.push(screen.getWindow().getDecorView());
        while (shown && !views.isEmpty()) {
            View view = views.pop();
            if (view instanceof SurfaceView && view.isShown() && !SURFACES.containsKey(view)) {
                SURFACES.put((SurfaceView) view, screen);
                for (SurfaceHolder.Callback callback : callbacks((SurfaceView) view)) {
                    callback.surfaceCreated(((SurfaceView) view).getHolder());
                }
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.push(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static List<SurfaceHolder.Callback> callbacks(SurfaceView view) {
        return new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks());
    }

    /** Runs the main looper 50 ms of its clock at a time until the value is there (at most 10 s). */
    public static <T> T until(Callable<T> value) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = value.call();
            if (t != null) {
                return t;
            }
            Thread.sleep(25);
        }
        fail("timed out");
        return null;
    }

    /** Runs the main looper as until does until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        until(() -> condition.call() ? true : null);
    }

    /**
     * Destroys the drone link service and waits for its reader and connect threads to end: a reply still being read
     * would otherwise reach the UDP controller that the test closes next, or the next test.
     */
    public static void destroy(ServiceController<TcpManager> link) throws InterruptedException {
        link.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == TcpManager.class) {
                thread.join(5000);
            }
        }
    }

    /** Opens ButterKnife's click debounce, a static that a test ending right after a click leaves shut for the next. */
    public static void openClicks() throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    public static void zip(File file, String... names) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
    }
}
