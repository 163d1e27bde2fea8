/*
 * Uploads and downloads files over FTP with the Drone's server, whose files live under
 * drone.ftpRoot. Each test writes a 3000-byte local file. The ProgressListener records every
 * result code and byte count and checks on each call that the total is 3000. Results are read
 * right after uploadFile returns, so its callbacks have all been made by then.
 */
package com.h8.ftp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Drone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfers with the drone stand-in's FTP server. */
@RunWith(RobolectricTestRunner.class)
public class FtpManagerTest {
    private final FtpManager ftp = FtpManager.getInstance(RuntimeEnvironment.getApplication());
    private final List<Integer> results = new ArrayList<>();
    private final List<Long> sent = new ArrayList<>();
    private final ProgressListener listener = (result, state) -> {
        results.add(result);
        sent.add(state.getCurrent());
        assertEquals(3000, state.getTotal());
    };
    private Drone drone;
    private File local;

    @Before
    public void setUp() throws Exception {
        drone = Drone.start();
        local = File.createTempFile("firmware", ".bin");
        byte[] data = new byte[3000];
        Arrays.fill(data, (byte) 7);
        Files.write(local.toPath(), data);
    }

    @After
    public void tearDown() {
        drone.stop();
    }

    @Test
    public void uploadReportsProgressThenTheEnd() throws Exception {
        ftp.uploadFile(local, "/tmp", "rootfs.squashfs", listener);
        // The last callback must be RESULT_FINISHED; it is removed so the rest can be checked as
        // progress reports.
        assertEquals(Integer.valueOf(FtpManager.RESULT_FINISHED), results.remove(results.size() - 1));
        assertTrue(results.size() > 1);
        for (int i = 0; i < results.size(); i++) {
            assertEquals(Integer.valueOf(FtpManager.RESULT_PROGRESS), results.get(i));
            // Byte counts must rise strictly from one report to the next, and the last one must
            // reach the full 3000.
            assertTrue(i == 0 || sent.get(i) > sent.get(i - 1));
        }
        assertEquals(Long.valueOf(3000), sent.get(results.size() - 1));
        assertArrayEquals(Files.readAllBytes(local.toPath()),
                Files.readAllBytes(new File(drone.ftpRoot, "tmp/rootfs.squashfs").toPath()));
    }

    @Test
    public void uploadFailuresAreReportedWithTheirCodes() throws Exception {
        // A remote folder that does not exist gives one RESULT_FAILED and nothing else.
        ftp.uploadFile(local, "/missing", "rootfs.squashfs", listener);
        assertEquals(Arrays.asList(FtpManager.RESULT_FAILED), results);
        results.clear();
        // With the server stopped the connection itself fails, and RESULT_CONNECT_FAILED is the
        // only result.
        drone.stop();
        ftp.uploadFile(local, "/tmp", "rootfs.squashfs", listener);
        assertEquals(Arrays.asList(FtpManager.RESULT_CONNECT_FAILED), results);
    }

    @Test
    public void newestPhotoIsFetchedOnce() throws Exception {
        File photos = new File(drone.ftpRoot, "tmp/photo");
        File older = new File(photos, "IMG_00009.jpg");
        Files.write(older.toPath(), new byte[]{1});
        // The higher-numbered file is made an hour older, so choosing by name and choosing by time
        // give different answers.
        older.setLastModified(System.currentTimeMillis() - 3600_000L);
        Files.write(new File(photos, "IMG_00001.jpg").toPath(), new byte[2000]);
        File dir = Files.createTempDirectory("photos").toFile();
        List<Integer> percents = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                percents.add(msg.arg1);
            }
        };

        // IMG_00001.jpg is returned as the newest by modification time, even though IMG_00009.jpg
        // has the higher number.
        assertEquals("IMG_00001.jpg", ftp.downloadLatestJpg("IMG_00000.jpg", "/tmp/photo/", dir.getPath(), handler, 9));
        assertEquals(2000, new File(dir, "IMG_00001.jpg").length());
        // Progress reaches the handler as posted messages, so the main looper must run before the
        // last percent, 100, can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        // Passing the photo just fetched as the last one yields an empty string, so the same photo
        // is not fetched again.
        assertEquals("", ftp.downloadLatestJpg("IMG_00001.jpg", "/tmp/photo/", dir.getPath(), handler, 9));
    }
}
