package com.h8.app;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.command.CommandType;
import com.h8.network2.UdpController;
import com.h8.tcp.TcpManager;
import com.h8.util.PreferenceStore;
import com.h8.util2.StorageUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.libsdl.app.Detector;
import org.libsdl.app.FlySendInfo;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import standin.Drone;

import static com.h8.TestSupport.until;
import static com.h8.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the start screen opens it, with the link service (TcpManager) running against
 * the drone stand-in on 127.0.0.1, phone storage with room, and an H.264 decoder and encoder and the
 * view surfaces for the host (TestSupport).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class MainFixture {
    final Application app = RuntimeEnvironment.getApplication();
    final PreferenceStore settings = PreferenceStore.getInstance(app);
    File photos, videos;
    Drone drone;
    ServiceController<TcpManager> link;
    ActivityController<MainActivity> screen;
    MainActivity main;

    @Before
    public void startDrone() throws Exception {
        File root = Files.createTempDirectory("h8-main").toFile();
        TestSupport.phone(app, root);
        StorageUtil.getInstance(app).initStorage(app);
        photos = new File(StorageUtil.internalMediaDir(0));
        videos = new File(StorageUtil.internalMediaDir(1));
        TestSupport.openClicks();
        SDLActivity.followState = -1;
        SDLActivity.kcfClick = null;
        Detector.scene("none", 0, 0);
        drone = Drone.start();
        link = Robolectric.buildService(TcpManager.class).create();
        until(() -> settings.getCameraInfo());
        settings.setControlMode(2);
        settings.setNetFirst(false);
        settings.setNetType(1);
    }

    @After
    public void stopDrone() throws Exception {
        try {
            if (screen != null) {
                screen.pause().stop();
                TestSupport.surfaces(main, false);
                screen.destroy();
            }
            TestSupport.destroy(link);
        } finally {
            UdpController.getInstance().close();
            drone.stop();
            ShadowMediaCodec.clearCodecs();
            ShadowStatFs.reset();
        }
    }

    /**
     * Opens the main screen as Start does, after the start screen's hand-off of the phone's adaptation to the library,
     * and waits for the stream's pictures on it, on the video surface that the host makes. The classic and gravity
     * modes show their tips first: the connection starts once they are closed.
     */
    MainActivity open() throws Exception {
        SDLActivity.setNetType(settings.isNetFirst(), settings.getNetType());
        Intent start = new Intent(app, MainActivity.class).putExtra("extra_mode", false);
        screen = Robolectric.buildActivity(MainActivity.class, start).setup().windowFocusChanged(true);
        main = screen.get();
        if (settings.getControlMode() < 2) {
            click(R.id.classical_tips_btn);
        }
        waitFor(() -> surface() != null && surface().getAlpha() == 1f);
        TestSupport.surfaces(main, true);
        return main;
    }

    /** The video surface that the preview adds to main_layout, or null without a preview. */
    View surface() {
        FrameLayout video = main.findViewById(R.id.main_layout);
        return video.getChildCount() > 0 ? video.getChildAt(0) : null;
    }

    View view(int id) {
        return main.findViewById(id);
    }

    /** A tap; the looper then runs what it posted, as ButterKnife's click debounce needs. */
    void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the choice dialog that is open. */
    void confirm() throws Exception {
        DialogFragment dialog = until(() -> (DialogFragment) main.getFragmentManager().findFragmentByTag("fix_type"));
        until(() -> dialog.getView()).findViewById(R.id.submit_tv).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("fix_type") == null);
    }

    int drawable(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A control datagram that the drone decoded, or false when there is none yet. */
    boolean droneGot(Predicate<FlySendInfo> control) {
        return drone.controls.stream().anyMatch(control);
    }

    /** The command of this type that the drone received, or null. */
    JSONObject droneGot(CommandType type) throws Exception {
        for (String line : drone.commands) {
            if (line.startsWith("{") && new JSONObject(line).getInt("CMD") == type.ordinal()) {
                return new JSONObject(line);
            }
        }
        return null;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits in real time with the looper's clock held, for work that must finish inside a timed window. */
    static void waitHeld(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }
}
