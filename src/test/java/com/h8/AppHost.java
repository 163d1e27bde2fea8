package com.h8;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h8.app.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.Drone;
import standin.MusicServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this machine (see README): runs the app in Robolectric, the host, beside the drone and
 * music-server stand-ins on 127.0.0.1, with the expansion file in place as on a phone that has it. It launches
 * LauncherActivity, lets the app open its screens and services by itself, and prints each screen, dialog and toast
 * it reaches. The host gives the app what a phone has: storage with room, an H.264 decoder and encoder
 * (TestSupport.phone) and the surfaces of the views shown (TestSupport.surfaces).
 * The phone's media player reports 10 s for each file.
 * -Dh8.do="click start_tv; wait 3000; back" runs steps on the current screen or its dialogs (click id,
 * longclick id, drag id x1 y1 x2 y2..., wait ms, back); -Dh8.seconds is how long the app runs after the last step;
 * -Dh8.drone.platform is the camera descriptor the drone stand-in reports; -Dh8.cache names a folder whose files are
 * put in the phone's HY/cache, where the upload service looks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private String lastToast, lastDialogs = "";

    @Test
    public void run() throws Exception {
        Drone drone = Drone.start();
        drone.platform = System.getProperty("h8.drone.platform", drone.platform);
        MusicServer music = MusicServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File phone = Environment.getExternalStorageDirectory();
        TestSupport.phone(app, phone);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        TestSupport.zip(new File(phone, "Android/obb/com.h8/main.1.com.h8.obb"),
                "hy_pe_e.caffemodel", "hy_pa_e.caffemodel", "hy_pg_e.caffemodel");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        File cache = new File(phone, "HY/cache");
        File[] cached = new File(System.getProperty("h8.cache", "-")).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cache.mkdirs();
            Files.copy(cached[i].toPath(), new File(cache, cached[i].getName()).toPath());
        }
        open(Robolectric.buildActivity(LauncherActivity.class).setup());
        for (String step : System.getProperty("h8.do", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            run(1000);
            say("step " + step.trim());
            Activity a = current();
            if (w.length > 1 && !w[0].equals("wait") && find(a, w[1]) == null) {
                say("no view " + w[1] + " on " + a.getClass().getSimpleName());
                continue;
            }
            switch (w[0]) {
                case "click": find(a, w[1]).performClick(); break;
                case "longclick": find(a, w[1]).performLongClick(); break;
                case "drag": drag(find(a, w[1]), w); break;
                case "back": a.onBackPressed(); break;
                case "wait": run(Long.parseLong(w[1])); break;
                default: say("unknown step " + w[0]);
            }
        }
        run(Long.getLong("h8.seconds", 5) * 1000);
        for (String dir : new String[]{"HY/photos", "HY/videos"}) {
            String[] files = new File(phone, dir).list();
            say(dir + ": " + (files == null ? "-" : String.join(" ", files)));
        }
        music.stop();
        drone.stop();
    }

    /** Runs the main looper in real time for ms, following the screens and services the app starts. */
    private void run(long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) startService(service);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) say("intent " + next);
            else if (next != null) {
                TestSupport.surfaces(screens.peek().pause().stop().get(), false);
                open(Robolectric.buildActivity(activityClass(next), next).setup());
            }
            while (screens.size() > 1 && current().isFinishing()) {
                ActivityController<? extends Activity> gone = screens.pop().pause().stop();
                TestSupport.surfaces(gone.get(), false);
                gone.destroy();
                screens.peek().restart().resume().windowFocusChanged(true);
                say("screen " + current().getClass().getSimpleName());
            }
            TestSupport.surfaces(current(), true);
            report();
            Thread.sleep(20);
        }
    }

    private void open(ActivityController<? extends Activity> c) {
        screens.push(c.windowFocusChanged(true));
        say("screen " + c.get().getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent i) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            Robolectric.buildService(cls, i).create().startCommand(0, 1);
            say("service " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) say("toast " + toast);
        lastToast = toast;
        StringBuilder dialogs = new StringBuilder();
        for (android.app.Fragment f : current().getFragmentManager().getFragments()) {
            if (f.isVisible()) dialogs.append(f.getClass().getSimpleName()).append(texts(f.getView()));
        }
        if (current() instanceof AppCompatActivity) {
            for (Fragment f : ((AppCompatActivity) current()).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) dialogs.append(f.getClass().getSimpleName()).append(texts(f.getView()));
            }
        }
        if (!dialogs.toString().equals(lastDialogs) && dialogs.length() > 0) say("shows " + dialogs);
        lastDialogs = dialogs.toString();
    }

    /** The texts a dialog shows, as " [text | text] ". */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder(" [");
        Deque<View> views = new ArrayDeque<>();
        if (v != null) views.push(v);
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view.getVisibility() != View.VISIBLE) continue;
            if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append(" | ");
            if (view instanceof ViewGroup) {
                for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) views.push(((ViewGroup) view).getChildAt(i));
            }
        }
        return out.append("] ").toString();
    }

    private Activity current() {
        return screens.peek().get();
    }

    /**
     * The view with this id on the screen, or in a dialog shown over it; "list#2" is the list's third child and
     * "list#2/add_tv" the view add_tv in it.
     */
    private static View find(Activity a, String path) {
        String name = path.split("/")[0], idName = name.split("#")[0];
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (v == null && f.getView() != null) v = f.getView().findViewById(id);
        }
        if (a instanceof AppCompatActivity) {
            for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
                if (v == null && f.getView() != null) v = f.getView().findViewById(id);
            }
        }
        if (v != null && name.contains("#")) v = ((ViewGroup) v).getChildAt(Integer.parseInt(name.split("#")[1]));
        if (v != null && path.contains("/")) {
            v = v.findViewById(a.getResources().getIdentifier(path.split("/")[1], "id", a.getPackageName()));
        }
        return v;
    }

    /** A finger drawn over the view through the points x1 y1 x2 y2 ... (view coordinates). */
    private static void drag(View v, String[] w) {
        long t = SystemClock.uptimeMillis();
        for (int i = 2; i + 1 < w.length; i += 2) {
            int action = i == 2 ? MotionEvent.ACTION_DOWN : i + 3 < w.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, Float.parseFloat(w[i]), Float.parseFloat(w[i + 1]), 0));
        }
    }

    private static void say(String s) {
        System.out.println("[app] " + s);
    }
}
