/*
 * Tests NetWorkService against the files it finds in FirmwareConfig.cacheDir. Before each test the
 * folder is emptied and then holds two photos named by sight and gesture, one photo with an
 * unreadable name, an unrelated text file and a location.txt with two saved locations. With a
 * MusicServer running, the service must post both photos and both locations, delete what it sent,
 * and leave location.txt as an empty JSON array. With no server, it must log two errors and one
 * upload failure and keep every file as it was. Each test destroys the service in a finally block,
 * and the first test also stops the server there.
 */
package com.h8.network;

import com.h8.command.FirmwareConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.MusicServer;

import static com.h8.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The upload service as the app starts it, over the cache folder where photos and unsent locations wait. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkServiceTest {
    /**
     * Two saved locations in the form the service reads back from location.txt. The second test
     * compares the file to this exact string to prove nothing rewrote it.
     */
    private static final String LOCATIONS = "[{\"firmware\":\"1.0.7\",\"longitude\":113.5,\"latitude\":22.25},"
            + "{\"firmware\":\"1.0.8\",\"longitude\":-0.5,\"latitude\":51.5}]";
    private final File cache = new File(FirmwareConfig.cacheDir);

    @Before
    public void cacheFolder() throws Exception {
        cache.mkdirs();
        // Files left by the earlier test are removed here so that the file count in the first
        // test's wait stays exact.
        for (File f : cache.listFiles()) {
            f.delete();
        }
        // <sight>_<gesture>...: gestures 7, 8, 9 go out as 10087, 10088, 10091; an unreadable name is dropped
        Files.write(new File(cache, "3_5.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(cache, "1_7_0412.jpeg").toPath(), new byte[]{4, 5});
        Files.write(new File(cache, "ab.jpg").toPath(), new byte[]{6});
        // notes.txt is not a photo, so it must still be there after the upload.
        Files.write(new File(cache, "notes.txt").toPath(), new byte[]{7});
        Files.write(new File(cache, "location.txt").toPath(), LOCATIONS.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void cachedPhotosAndSavedLocationsArePostedToTheServer() throws Exception {
        MusicServer server = MusicServer.start();
        ServiceController<NetWorkService> service = Robolectric.buildService(NetWorkService.class).create();
        try {
            // The wait ends when both photos and both locations have arrived, only notes.txt and
            // location.txt remain (the sent photos and ab.jpg are gone), and location.txt has been
            // emptied to []. The lambda gives null, not false, while the condition fails.
            until(() -> server.getUploads().size() == 2 && server.getLocations().size() == 2
                    && cache.list().length == 2 && "[]".equals(read("location.txt")) ? true : null);
            Map<String, MusicServer.Upload> uploads = new HashMap<>();
            for (MusicServer.Upload upload : server.getUploads()) {
                uploads.put(upload.fileName, upload);
            }
            // fields is compared as a map string: sight is the number before the underscore, and
            // fullName is the gesture, here 5, which passes through unchanged.
            assertEquals("{fullName=5, sight=3}", uploads.get("3_5.jpg").fields.toString());
            assertArrayEquals(new byte[]{1, 2, 3}, uploads.get("3_5.jpg").file);
            // Only the first two parts of 1_7_0412 are used, and gesture 7 goes out as 10087.
            assertEquals("{fullName=10087, sight=1}", uploads.get("1_7_0412.jpeg").fields.toString());
            assertTrue(new File(cache, "notes.txt").exists());

            Set<String> sent = new HashSet<>();
            for (String location : server.getLocations()) {
                JSONObject json = new JSONObject(location);
                JSONObject params = json.getJSONObject("params");
                // Each location is reduced to its id, its system sign and the three params, and
                // the results go into a set, so the order of arrival does not matter. Ids 0 and 1
                // follow the order of the entries in location.txt.
                sent.add(json.getString("id") + " " + json.getJSONObject("system").getString("sign") + " "
                        + params.getString("firmware") + " " + params.getDouble("longitude") + " " + params.getDouble("latitude"));
            }
            assertEquals(new HashSet<>(Arrays.asList("0 H8 1.0.7 113.5 22.25", "1 H8 1.0.8 -0.5 51.5")), sent);
        } finally {
            service.destroy();
            server.stop();
        }
    }

    @Test
    public void withTheServerUnreachablePhotosAndLocationsWaitForTheNextStart() throws Exception {
        ServiceController<NetWorkService> service = Robolectric.buildService(NetWorkService.class).create();
        try {
            // With no server started, the test waits for two onError lines and one MSG_UPLOAD_FAIL
            // line in ShadowLog before it checks the files.
            until(() -> logged("onError ") == 2 && logged("MSG_UPLOAD_FAIL") == 1 ? true : null);
            assertEquals(LOCATIONS, read("location.txt"));
            assertTrue(new File(cache, "3_5.jpg").exists());
            assertTrue(new File(cache, "1_7_0412.jpeg").exists());
        } finally {
            service.destroy();
        }
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(cache, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Counts log entries under the NetWorkService tag whose message starts with start. Matching on
     * the prefix lets a message carry details after it.
     */
    private static int logged(String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetWorkService")) {
            n += item.msg.startsWith(start) ? 1 : 0;
        }
        return n;
    }
}
