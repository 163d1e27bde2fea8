/*
 * Drives the start screen and the link it opens against the Drone started for each test. Each
 * setup builds StartUpActivity, checks that it asked for TcpManager, and creates that service from
 * the same intent, since Robolectric does not run a started service by itself. Teardown pauses the
 * screen, destroys the service, closes the shared UdpController and stops the Drone, in that
 * order. The tests then read what the link produced: the camera info saved in PreferenceStore, the
 * control packets in drone.controls, the commands in drone.commands and the replies seen by a
 * TcpObservable observer. The until waits hand back the first non-null result of their supplier,
 * so conditions are written as "? true : null".
 */
package com.h8.app;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.command.CommandType;
import com.h8.model.CameraInfo;
import com.h8.model.JsonInfo;
import com.h8.network2.UdpController;
import com.h8.tcp.TcpManager;
import com.h8.tcp.TcpObservable;
import com.h8.tcp.TcpObserver;
import com.h8.util.PreferenceStore;
import com.h8.util2.JsonBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.FlySendInfo;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Drone;

import static com.h8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen (job 2) and the device link it starts (job 3), against the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Drone drone;
    private ActivityController<StartUpActivity> controller;
    private StartUpActivity screen;
    private ServiceController<TcpManager> service;

    @Before
    public void start() throws Exception {
        TestSupport.openClicks();
        drone = Drone.start();
        controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        screen = controller.get();
        Intent started = shadowOf(app).getNextStartedService();
        // The screen must have requested TcpManager, and the service is then created from that
        // same intent, so it sees what the screen passed.
        assertEquals(TcpManager.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(TcpManager.class, started).create();
    }

    @After
    public void stop() throws Exception {
        controller.pause();
        TestSupport.destroy(service);
        UdpController.getInstance().close();
        drone.stop();
    }

    @Test
    public void buttonsOpenTheMainAndSettingsScreens() throws Exception {
        assertEquals("1.0.8", ((TextView) screen.findViewById(R.id.version_tv)).getText().toString());

        screen.findViewById(R.id.start_tv).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The fallback given to getBooleanExtra is the opposite of the stored mode, so a missing
        // extra_mode fails instead of matching by default.
        assertEquals(PreferenceStore.getInstance(app).isMode(), main.getBooleanExtra("extra_mode", !PreferenceStore.getInstance(app).isMode()));

        shadowOf(screen.getMainLooper()).idle();
        screen.findViewById(R.id.setting_tv).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calibrationPulsesTheGyroAndItsDialogCloses() throws Exception {
        // Waits until the link's parameters reply is stored, which shows the connection is up
        // before the drone's control traffic is checked.
        until(() -> PreferenceStore.getInstance(app).getCameraInfo());
        // Until the link sets the length the sender looks every 500 ms: the pulse starts once it sends.
        until(() -> drone.controls.isEmpty() ? null : true);
        screen.findViewById(R.id.calibrate_tv).performClick();
        // The sender works in real time, every 20 ms; the looper's clock jumps while the dialog
        // animates, so the sender gets its time before the looper runs on to the pulse's end.
        Thread.sleep(200);
        FragmentManager fragments = screen.getSupportFragmentManager();
        assertTrue(until(() -> fragments.findFragmentByTag("ProgressDialogFragment")).isVisible());

        // Once the dialog is gone, the gyro values of every packet the drone received are lined up
        // in order, and the first 1 must be followed later by a 0: [0, 1, 1, 0] passes, while [0,
        // 1, 1] fails.
        until(() -> fragments.findFragmentByTag("ProgressDialogFragment") == null ? true : null);
        List<Integer> gyro = new ArrayList<>();
        for (FlySendInfo control : drone.controls) {
            gyro.add(control.getGyroAdjust());
        }
        int pulse = gyro.indexOf(1);
        assertTrue(gyro.toString(), pulse >= 0 && gyro.subList(pulse, gyro.size()).contains(0));
    }

    @Test
    public void parametersReplyIsStoredAndFlightControlRunsBothWays() throws Exception {
        CameraInfo info = until(() -> PreferenceStore.getInstance(app).getCameraInfo());
        // These values come from the drone's parameters reply, as the link stored them in
        // PreferenceStore.
        assertEquals(10008, info.getFirmwareVersion());
        assertEquals(2, info.getPlatform());
        assertEquals(1280, info.getWidth());
        // The first control packet the drone receives carries a length of 20.
        assertEquals(20, until(() -> drone.controls.isEmpty() ? null : drone.controls.get(0)).getLength());

        // Copy-on-write lists let the status callback add entries while until reads them.
        final List<Integer> cameraKey = new CopyOnWriteArrayList<>();
        UdpController.getInstance().resume(status -> cameraKey.add(status.getControlCamera()));
        // A press on the drone side must come back as a status whose control-camera value is 1,
        // the direction opposite to the control packets above.
        drone.press(false);
        until(() -> cameraKey.contains(1) ? true : null);
    }

    @Test
    public void jsonRepliesAreMessagesAndOtherRepliesAreBytes() throws Exception {
        final List<JsonInfo> messages = new CopyOnWriteArrayList<>();
        final List<byte[]> bytes = new CopyOnWriteArrayList<>();
        TcpObservable tcp = TcpObservable.getInstance(app);
        TcpObserver observer = new TcpObserver() {
            public void onMessage(JsonInfo info) {
                messages.add(info);
            }

            public void onBytes(byte[] data) {
                bytes.add(data);
            }
        };
        // The observer is removed at the end because TcpObservable is a shared instance from
        // getInstance and would otherwise keep it for later tests.
        tcp.registerObserver(observer);
        until(() -> tcp.isDeviceReady() ? true : null);

        // The handshake goes out as raw bytes, so its answer arrives through onBytes and not
        // onMessage, and checkEncData must return 0 for it.
        assertTrue(tcp.sendInitData(SDLActivity.getEncData(new byte[17], 17)));
        byte[] answer = until(() -> bytes.isEmpty() ? null : bytes.get(0));
        assertEquals(0, SDLActivity.checkEncData(answer, answer.length));

        tcp.send(JsonBuilder.build(CommandType.CMD_LIVE_STATUS, "value0", 1));
        // Only the newest message is taken, and only once its cmd is 86, so earlier replies to
        // other commands are skipped.
        JsonInfo live = until(() -> messages.isEmpty() ? null : messages.get(messages.size() - 1).getCmd() == 86 ? messages.get(messages.size() - 1) : null);
        assertEquals(1, new JSONObject(live.getParam()).getInt("live"));
        // The drone must have received the request serialized with CMD 86, which ties
        // CMD_LIVE_STATUS to that number on the wire.
        assertTrue(drone.commands.contains("{\"CMD\":86,\"PARAM\":{\"value0\":1}}"));
        tcp.unregisterObserver(observer);
    }
}
