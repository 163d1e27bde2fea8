/*
 * Tests the settings screen reached as a user does, against a Drone object that records the JSON
 * commands it receives and keeps an FTP root. openSettings builds the start screen, takes the
 * TcpManager intent it started, creates that service by hand, waits until TcpObservable reports
 * the device ready, then follows the Settings button into SettingActivity. Tests that need another
 * drone set its platform or firmware before opening. Teardown pauses both screens, destroys the
 * link, closes the UdpController singleton, stops the drone and clears the "my_prefs" store so no
 * setting carries into the next test.
 */
package com.h8.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.fragment.UpdateDialogFragment;
import com.h8.network2.UdpController;
import com.h8.tcp.TcpManager;
import com.h8.tcp.TcpObservable;
import com.h8.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import standin.Drone;

import static com.h8.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17, 18 and 19: the settings screen, opened from the start screen, with the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Drone drone;
    private ServiceController<TcpManager> link;
    /**
     * Every test calls openSettings, which sets start and link; screen is kept for teardown as
     * well.
     */
    private ActivityController<StartUpActivity> start;
    private ActivityController<SettingActivity> screen;

    @Before
    public void startDrone() throws Exception {
        TestSupport.openClicks();
        new PreferenceStore(app); // the app's settings of this run
        drone = Drone.start();
    }

    @After
    public void stopDrone() throws Exception {
        // Only a test that reached the settings screen has one to pause.
        if (screen != null) {
            screen.pause();
        }
        start.pause();
        TestSupport.destroy(link);
        UdpController.getInstance().close();
        drone.stop();
        // commit writes synchronously, so the next test starts from an empty store.
        app.getSharedPreferences("my_prefs", 0).edit().clear().commit();
    }

    @Test
    public void settingsAreStoredOrSentToTheDrone() throws Exception {
        drone.platform = "A7-2K-1030-1-1-2-00020003-2-1-1-4"; // 2K camera with stabilisation (function bit 0x400)
        SettingActivity settings = openSettings();
        // Waits in real time until the drone has received this command before checking the picture
        // settings layout.
        waitFor(() -> drone.commands.contains("{\"CMD\":0,\"PARAM\":\"0\"}"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pic_setting_layout).getVisibility());

        click(settings, R.id.hide_rocker_layout);
        // The rocker choice is kept on the phone as control mode 3; no command is awaited for it.
        assertEquals(3, PreferenceStore.getInstance(app).getControlMode());
        assertTrue(settings.findViewById(R.id.tv_hide_rocker_layout_btn).isSelected());

        click(settings, R.id.pic_2m_tv);
        waitFor(() -> drone.commands.contains("{\"CMD\":80,\"PARAM\":{\"Type\":18,\"W\":1920,\"H\":1080}}"));
        // The toast comes after the drone's reply, so the stored picture mode and the selection
        // are checked only once it shows.
        waitFor(() -> app.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PreferenceStore.getInstance(app).getPicMode());
        assertTrue(settings.findViewById(R.id.pic_2m_tv).isSelected());

        click(settings, R.id.video_1080_tv);
        waitFor(() -> drone.commands.contains("{\"CMD\":80,\"PARAM\":{\"Type\":16,\"W\":1920,\"H\":1080}}"));
        // The selection is awaited because it follows the reply; 2K must then be cleared.
        waitFor(() -> settings.findViewById(R.id.video_1080_tv).isSelected());
        assertFalse(settings.findViewById(R.id.video_2k_tv).isSelected());

        click(settings, R.id.stabilitation_off_tv);
        assertTrue(settings.findViewById(R.id.stabilitation_off_tv).isSelected());
        // Stabilisation off is stored as 0.
        assertEquals(0, PreferenceStore.getInstance(app).getStabilitation());
    }

    @Test
    public void firmwareUpdateUploadsTheBundledFirmwareAndReportsTheResult() throws Exception {
        SettingActivity settings = openSettings();
        // The bundled firmware (10009) is newer than the drone's 1.0.8 from the first visit on.
        waitFor(() -> settings.findViewById(R.id.update_layout).isSelected());

        // Over 127.0.0.1 the upload is done before the dialog is up (over a phone's link it is not):
        // the main queue takes the upload's reports only once the dialog shows.
        UpdateDialogFragment dialog;
        // Android's MessageQueue takes this same monitor to enqueue, so the upload thread's
        // reports wait here while this thread, holding it, still idles the looper.
        synchronized (Looper.getMainLooper().getQueue()) {
            settings.findViewById(R.id.update_layout).performClick();
            settings.getSupportFragmentManager().executePendingTransactions();
            dialog = (UpdateDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("updateDialogFragment");
            // At most 50 steps of 20 ms, one second of looper time, for the dialog to show.
            for (int i = 0; i < 50 && !dialog.isVisible(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        TextView content = dialog.getView().findViewById(R.id.content_tv);
        waitFor(() -> content.getText().toString().equals(app.getString(R.string.software_update_successfully)));
        assertTrue(drone.commands.contains("{\"CMD\":71,\"PARAM\":\"0\"}"));
        // The bundled asset's bytes must match what the drone stored under tmp/rootfs.squashfs
        // over FTP.
        InputStream bundled = app.getAssets().open("Firmware/rootfs.squashfs10009");
        byte[] firmware = new byte[bundled.available()];
        bundled.read(firmware);
        assertArrayEquals(firmware, Files.readAllBytes(new File(drone.ftpRoot, "tmp/rootfs.squashfs").toPath()));
    }

    @Test
    public void droneWithTheBundledFirmwareIsNotUpdated() throws Exception {
        // The drone now reports the version the bundle carries, so no update is offered and the
        // tap only toasts.
        drone.firmware = "1.0.9";
        SettingActivity settings = openSettings();
        assertFalse(settings.findViewById(R.id.update_layout).isSelected());

        click(settings, R.id.update_layout);
        assertEquals(app.getString(R.string.it_is_the_latest_version), ShadowToast.getTextOfLatestToast());
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("updateDialogFragment"));
    }

    @Test
    public void helpShowsTheManualOfTheSavedLanguage() throws Exception {
        PreferenceStore.setLanguage("fr"); // as the language switch left it before the restart
        click(openSettings(), R.id.help_layout);

        ShowPDFActivity help = Robolectric.buildActivity(ShowPDFActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The title comes from the French resources chosen by the saved language.
        assertEquals("Aide", ((TextView) help.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(logged("PDFView", "opened help_fr.pdf: 1 pages"));
        assertTrue(logged("ShowPDFActivity", "loadComplete nbPages:1"));
    }

    private static boolean logged(String tag, String start) {
        // Any entry under the tag whose message starts with the prefix counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The start screen starts the drone link; its Settings button opens the settings. */
    private SettingActivity openSettings() throws Exception {
        // setup runs create, start and resume; Robolectric records the service start instead of
        // running it, so the service is built from the recorded intent.
        start = Robolectric.buildActivity(StartUpActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TcpManager.class.getName(), service.getComponent().getClassName());
        link = Robolectric.buildService(TcpManager.class, service).create();
        // The Settings button is tapped only once the link is ready.
        waitFor(() -> TcpObservable.getInstance(app).isDeviceReady());
        click(start.get(), R.id.setting_tv);
        start.pause(); // behind the settings screen, as on a phone: it no longer takes the drone's replies
        screen = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
