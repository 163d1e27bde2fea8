package com.h8;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.h8.app.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Drone;
import standin.MusicServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this machine (see README): runs the app in Robolectric, the host, beside the drone and
 * music-server stand-ins on 127.0.0.1, with the expansion file in place as on a phone that has it. It launches
 * LauncherActivity, lets the app open its screens and services by itself, and prints each screen, dialog and toast
 * it reaches. -Dh8.do="click start_tv; wait 3000; back" runs steps (click, longclick, wait ms, back) on the
 * current screen; -Dh8.seconds is how long the app runs after the last step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private String lastToast, lastDialogs = "";

    @Test
    public void run() throws Exception {
        Drone drone = Drone.start();
        MusicServer music = MusicServer.start();
        placeObb();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        open(Robolectric.buildActivity(LauncherActivity.class).setup());
        for (String step : System.getProperty("h8.do", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            run(1000);
            say("step " + step.trim());
            Activity a = current();
            switch (w[0]) {
                case "click": find(a, w[1]).performClick(); break;
                case "longclick": find(a, w[1]).performLongClick(); break;
                case "back": a.onBackPressed(); break;
                case "wait": run(Long.parseLong(w[1])); break;
                default: say("unknown step " + w[0]);
            }
        }
        run(Long.getLong("h8.seconds", 5) * 1000);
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
                screens.peek().pause().stop();
                open(Robolectric.buildActivity(activityClass(next), next).setup());
            }
            while (screens.size() > 1 && current().isFinishing()) {
                screens.pop().pause().stop().destroy();
                screens.peek().restart().resume();
                say("screen " + current().getClass().getSimpleName());
            }
            report();
            Thread.sleep(20);
        }
    }

    private void open(ActivityController<? extends Activity> c) {
        screens.push(c);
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
        if (current() instanceof AppCompatActivity) {
            for (Fragment f : ((AppCompatActivity) current()).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) dialogs.append(f.getClass().getSimpleName()).append(' ');
            }
        }
        if (!dialogs.toString().equals(lastDialogs) && dialogs.length() > 0) say("shows " + dialogs);
        lastDialogs = dialogs.toString();
    }

    private Activity current() {
        return screens.peek().get();
    }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The expansion file as a phone that has it holds it: a zip of the detection models' files. */
    private static void placeObb() throws Exception {
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.h8/main.1.com.h8.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String name : new String[]{"hy_pe_e.caffemodel", "hy_pa_e.caffemodel", "hy_pg_e.caffemodel"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
    }

    private static void say(String s) {
        System.out.println("[app] " + s);
    }
}
