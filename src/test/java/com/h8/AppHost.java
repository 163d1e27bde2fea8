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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h8.app.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.Detector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Drone;
import standin.MusicServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this machine (see README): runs the app in Robolectric, the host, beside the drone and
 * music-server stand-ins on 127.0.0.1, with the expansion file in place as on a phone that has it. It launches
 * LauncherActivity, lets the app open its screens and services by itself, and prints each screen, dialog and toast
 * it reaches. The host gives the app what a phone has: mounted storage with room, an H.264 decoder and encoder
 * (TestSupport.phone), the surfaces of the views shown (TestSupport.surfaces) and tabs that take taps (TestSupport.Tabs).
 * The phone's media player reports 10 s for each file. A screen that finishes hands its result to the screen that
 * started it for one, as on a phone. When the app ends its process (System.exit), the run goes on
 * as a phone does: with a fresh start at the screen the app asked for just before, or, where it asked for none, to a
 * clean end.
 * -Dh8.do="click start_tv; wait 3000; back" runs steps on the current screen or its dialogs (click id,
 * longclick id, drag id x1 y1 x2 y2..., wait ms, back; the id list#3 is the list's row at position 3, list#name the
 * row that shows name, each scrolled into view); -Dh8.seconds is how long the app runs after the last step;
 * -Dh8.drone.platform is the camera descriptor the drone stand-in reports; -Dh8.cache names a folder whose files are
 * put in the phone's HY/cache, where the upload service looks.
 * Steps for the stand-ins: scene face|gesture|none|palm x y (what stands in front of the camera, for the native
 * library's detector), key photo|record (the camera's own keys), drone camera|record (the drone's keys), drone
 * tocamera on|off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The screens started for a result, with the intent that started each. */
    private final Map<Activity, Intent> askedForResult = new HashMap<>();
    private String lastToast, lastDialogs = "";
    private boolean ended;

    /** The app's System.exit, turned by the host into an exception that ends the app's call. */
    private static class ProcessEnd extends SecurityException {
    }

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
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessEnd();
            }
        });
        try {
            steps(drone);
        } finally {
            System.setSecurityManager(null);
        }
        for (String dir : new String[]{"HY/photos", "HY/videos"}) {
            String[] files = new File(phone, dir).list();
            say(dir + ": " + (files == null ? "-" : String.join(" ", files)));
        }
        music.stop();
        drone.stop();
    }

    private void steps(Drone drone) throws InterruptedException {
        open(Robolectric.buildActivity(LauncherActivity.class).setup());
        for (String step : System.getProperty("h8.do", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            run(1000);
            if (ended) return;
            say("step " + step.trim());
            Activity a = current();
            boolean onView = w.length > 1 && w[0].matches("click|longclick|drag");
            View v = onView ? find(a, w[1]) : null;
            if (onView && v == null) {
                say("no view " + w[1] + " on " + a.getClass().getSimpleName());
                continue;
            }
            try {
                switch (w[0]) {
                    case "click": v.performClick(); break;
                    case "longclick": v.performLongClick(); break;
                    case "drag": drag(v, w); break;
                    case "back": a.onBackPressed(); break;
                    case "wait": run(Long.parseLong(w[1])); break;
                    case "scene": Detector.scene(w[1], w.length > 3 ? Integer.parseInt(w[2]) : 0, w.length > 3 ? Integer.parseInt(w[3]) : 0); break;
                    case "key": Detector.press(w[1].equals("record") ? 5 : 1); break;
                    case "drone":
                        if (w[1].equals("tocamera")) drone.toCamera(w[2].equals("on")); else drone.press(w[1].equals("record"));
                        break;
                    default: say("unknown step " + w[0]);
                }
            } catch (RuntimeException e) {
                processEnd(e);
            }
        }
        run(Long.getLong("h8.seconds", 5) * 1000);
    }

    /**
     * Where e comes from the app's System.exit, does what a phone does when the app ends its process: its screens and
     * services are gone, and a screen the app asked for just before is a fresh start of the app; else the run is over.
     */
    private void processEnd(RuntimeException e) {
        for (Throwable t = e; !(t instanceof ProcessEnd); t = t.getCause()) {
            if (t.getCause() == null) throw e;
        }
        say("app ended its process");
        Intent next = nextScreen().intent;
        screens.clear();
        for (ServiceController<? extends Service> service : services) service.destroy();
        services.clear();
        ended = next == null;
        if (!ended) open(Robolectric.buildActivity(activityClass(next), next).setup());
    }

    /** Runs the main looper in real time for ms, following the screens and services the app starts. */
    private void run(long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + ms; !ended && System.currentTimeMillis() < end; ) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null) startService(service);
                ShadowActivity.IntentForResult asked = nextScreen();
                Intent next = asked.intent;
                if (next != null && next.getComponent() == null) say("intent " + next);
                else if (next != null) {
                    TestSupport.surfaces(screens.peek().pause().stop().get(), false);
                    open(Robolectric.buildActivity(activityClass(next), next).setup());
                    if (asked.requestCode >= 0) askedForResult.put(current(), next);
                }
                while (screens.size() > 1 && current().isFinishing()) {
                    ActivityController<? extends Activity> gone = screens.pop().pause().stop();
                    TestSupport.surfaces(gone.get(), false);
                    gone.destroy();
                    screens.peek().restart();
                    Intent request = askedForResult.remove(gone.get());
                    if (request != null) {
                        shadowOf(current()).receiveResult(request, shadowOf(gone.get()).getResultCode(),
                                shadowOf(gone.get()).getResultIntent());
                    }
                    screens.peek().resume().windowFocusChanged(true);
                    say("screen " + current().getClass().getSimpleName() + texts(current().findViewById(android.R.id.content)));
                }
                TestSupport.surfaces(current(), true);
                report();
            } catch (RuntimeException e) {
                processEnd(e);
            }
            Thread.sleep(20);
        }
    }

    /** The next screen the app asked for (its intent null where there is none), with its request code. */
    private ShadowActivity.IntentForResult nextScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
        return next != null ? next : new ShadowActivity.IntentForResult(null, -1, null);
    }

    private void open(ActivityController<? extends Activity> c) {
        screens.push(c.windowFocusChanged(true));
        say("screen " + c.get().getClass().getSimpleName() + texts(c.get().findViewById(android.R.id.content)));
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
            services.add(Robolectric.buildService(cls, i).create().startCommand(0, 1));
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

    /** The texts a screen or dialog shows, as " [text | text] ". */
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
     * The view with this id (the app's, or else an android:id) on the screen, or in a dialog shown over it; "list#2"
     * is the list's row at position 2 (of a view group that is no list, its third child), "list#tmp" the list's
     * first row that shows tmp, and "list#2/add_tv" the view add_tv in that row.
     */
    private static View find(Activity a, String path) {
        String name = path.split("/")[0], idName = name.split("#")[0];
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        View v = a.findViewById(id);
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (v == null && f.getView() != null) v = f.getView().findViewById(id);
        }
        if (a instanceof AppCompatActivity) {
            for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
                if (v == null && f.getView() != null) v = f.getView().findViewById(id);
            }
        }
        if (v != null && name.contains("#")) v = row((ViewGroup) v, name.substring(name.indexOf('#') + 1));
        if (v != null && path.contains("/")) {
            v = v.findViewById(a.getResources().getIdentifier(path.split("/")[1], "id", a.getPackageName()));
        }
        return v;
    }

    /** The list's row at position n, or its first row that shows the text n, scrolled into view as a user would. */
    private static View row(ViewGroup group, String n) {
        if (!(group instanceof RecyclerView)) return group.getChildAt(Integer.parseInt(n));
        RecyclerView list = (RecyclerView) group;
        boolean position = n.matches("\\d+");
        for (int i = position ? Integer.parseInt(n) : 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (position || holder != null && texts(holder.itemView).replace(" [", " | ").contains(" | " + n + " | ")) {
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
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
