package com.h8;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waits for what the app's threads and main looper bring about; writes zip files. */
public class TestSupport {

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
