/*
 * Runs MainActivity through the MainFixture helpers against a Drone that records the JSON commands
 * and control frames it receives. Each test then checks both the screen's views and what reached
 * the drone. A test sets settings before open(), acts with click, touch or the native Detector's
 * scene calls, and waits with waitFor or until, because results arrive later. Follow state and the
 * tracking tap are read from static fields of SDLActivity. A test that opens another screen first
 * takes the previous one down with pause, stop and destroy.
 */
package com.h8.app;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.command.CommandType;
import com.h8.model.CameraInfo;
import com.h8.util.WifiMonitor;
import com.h8.view.ImageLinearLayout;
import com.jaygoo.widget.VerticalRangeSeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.libsdl.app.Detector;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import standin.Drone;

import static com.h8.TestSupport.until;
import static com.h8.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's link, flight and view jobs (4, 5, 8, 9, 10) against the drone stand-in. */
public class MainActivityTest extends MainFixture {
    /** A camera with follow (0x400), master follow (0x20) and palm (0x10) in its function word. */
    private static final String FOLLOW_CAMERA = "A7-720P-1072-1-1-2-00020003-2-1-1-4";

    @Test
    public void connectsShowsTheStreamAndReconnectsWhenTheDroneDropsTheLink() throws Exception {
        open();
        assertTrue(drone.commands.contains("handshake"));
        // The first surface is kept so that the reconnect can be told apart by identity, not just
        // by presence.
        View first = surface();
        drone.stop();
        // Stopping the drone breaks the link, and the screen is expected to drop its surface.
        waitFor(() -> surface() == null);
        // Reassigning the field makes the fixture's later checks look at the new drone.
        drone = Drone.start();
        waitFor(() -> surface() != null && surface() != first && surface().getAlpha() == 1f);
        // A stream message queued before the break may show a surface again before the new handshake.
        waitFor(() -> drone.commands.contains("handshake"));
    }

    /** A main screen opened after the first has gone fits its own video layout to the screen. */
    @Test
    public void aMainScreenOpenedAgainFitsItsVideoToTheScreen() throws Exception {
        open();
        // The first screen is fully taken down before the second open(), so main below is the new
        // screen.
        screen.pause().stop();
        TestSupport.surfaces(main, false);
        screen.destroy();
        open();
        DisplayMetrics display = main.getResources().getDisplayMetrics();
        // Both layout dimensions must equal the display's size in pixels.
        assertEquals(display.widthPixels, view(R.id.main_layout).getLayoutParams().width);
        assertEquals(display.heightPixels, view(R.id.main_layout).getLayoutParams().height);
    }

    @Test
    public void buttonsAndClassicKeysFlyAndTheDroneStatusSwapsTakeOffAndLanding() throws Exception {
        // Control mode 0 is the mode whose take-off, direction and yaw views are touched below.
        settings.setControlMode(0);
        open();
        click(R.id.take_off_layout);
        // Take-off sends oneKey 1 and swaps in the landing button at once.
        waitFor(() -> droneGot(c -> c.getOneKey() == 1));
        assertEquals(View.VISIBLE, view(R.id.landing_layout).getVisibility());
        click(R.id.stop_img);
        waitFor(() -> droneGot(c -> c.getEmergencyLand() == 1));
        // landed again only by the drone's status datagram
        waitFor(() -> view(R.id.take_off_layout).getVisibility() == View.VISIBLE
                && view(R.id.landing_layout).getVisibility() == View.INVISIBLE);
        click(R.id.head_img);
        waitFor(() -> droneGot(c -> c.getHeadless() == 1));
        assertEquals(R.drawable.btn_headless_mode_pre, drawable(R.id.head_img));
        click(R.id.roll_img);
        waitFor(() -> droneGot(c -> c.getRoll360() == 1) && drawable(R.id.roll_img) == R.drawable.roll);

        // After one speed tap the pitch-up key sends 128 + 38, the neutral 128 plus this step's
        // offset.
        click(R.id.speed_img);
        assertEquals(R.drawable.src_speed_30, drawable(R.id.speed_img));
        touch(view(R.id.pitch_up_img), MotionEvent.ACTION_DOWN, 1, 1);
        waitFor(() -> droneGot(c -> c.getPitch() == 128 + 38));
        touch(view(R.id.pitch_up_img), MotionEvent.ACTION_UP, 1, 1);
        // After two more taps a full right roll sends 255, the top of the byte range.
        click(R.id.speed_img);
        click(R.id.speed_img);
        touch(view(R.id.roll_right_img), MotionEvent.ACTION_DOWN, 1, 1);
        waitFor(() -> droneGot(c -> c.getRoll() == 255));
        touch(view(R.id.roll_right_img), MotionEvent.ACTION_UP, 1, 1);
        View yaw = view(R.id.yaw_layout);
        // Dragging from the left edge of the yaw area to its right edge must push yaw above 178.
        touch(yaw, MotionEvent.ACTION_DOWN, 10, 10);
        touch(yaw, MotionEvent.ACTION_MOVE, yaw.getWidth() / 2f, 10);
        touch(yaw, MotionEvent.ACTION_MOVE, yaw.getWidth() - 10, 10);
        waitFor(() -> droneGot(c -> c.getYaw() > 128 + 50));
        touch(yaw, MotionEvent.ACTION_UP, yaw.getWidth() - 10, 10);
        // Only the last frame is checked, because earlier frames still carry the raised yaw; after
        // release, yaw is back at 128.
        waitFor(() -> drone.controls.get(drone.controls.size() - 1).getYaw() == 128);
    }

    @Test
    public void gravityRockerAndFloatingRockerModesReachTheDrone() throws Exception {
        settings.setControlMode(1);
        // The accelerometer is added before open() so that the screen finds it when it starts.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open();
        View slider = view(R.id.sensory_left_view);
        // A touch near the top of the left slider, at y = 2, must move accelerate more than 60 off
        // its neutral 128.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 2);
        waitFor(() -> droneGot(c -> Math.abs(c.getAccelerate() - 128) > 60));
        View pad = view(R.id.sensory_right_view);
        // The right pad is held at its centre while an accelerometer reading of 5, 5, 0 is sent;
        // both roll and pitch must leave 128.
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{5, 5, 0}).build());
        waitFor(() -> droneGot(c -> c.getRoll() != 128 && c.getPitch() != 128));
        screen.pause().stop().destroy();

        for (int mode : new int[]{2, 3}) {
            settings.setControlMode(mode);
            // Frames from the previous screen are dropped so that droneGot sees only the new
            // mode's frames.
            drone.controls.clear();
            open();
            // the paused sender looks every 500 ms: the screen's neutral sticks reach the drone first
            waitFor(() -> droneGot(c -> c.getPitch() == 128));
            // Mode 2 is driven through rocker_right_view and mode 3 through
            // rocker_right_super_view.
            View rocker = view(mode == 2 ? R.id.rocker_right_view : R.id.rocker_right_super_view);
            touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f, rocker.getHeight() / 2f);
            // Dragging from the rocker's centre to its top edge is full forward, pitch 255.
            touch(rocker, MotionEvent.ACTION_MOVE, rocker.getWidth() / 2f, 0);
            waitFor(() -> droneGot(c -> c.getPitch() == 255));
            screen.pause().stop().destroy();
        }
        screen = null;
    }

    @Test
    public void splitScreenFlipZoomAndCameraSwitch() throws Exception {
        open();
        // Split screen hides the back button; a down and up on the home layout ends it and shows
        // the button again.
        click(R.id.vr_img);
        assertTrue(main.splitScreen);
        assertEquals(R.drawable.btn_vr_pre, drawable(R.id.vr_img));
        assertEquals(View.INVISIBLE, view(R.id.back_img).getVisibility());
        touch(view(R.id.home_layout), MotionEvent.ACTION_DOWN, 100, 100);
        touch(view(R.id.home_layout), MotionEvent.ACTION_UP, 100, 100);
        assertTrue(!main.splitScreen && view(R.id.back_img).getVisibility() == View.VISIBLE);

        click(R.id.flip_img);
        assertEquals(R.drawable.btn_inverted_image_pre, drawable(R.id.flip_img));
        // The zoom bar shows on tap, and a value of 11 is echoed as x11.
        click(R.id.scale_iv);
        assertEquals(View.VISIBLE, view(R.id.scale_seekbar).getVisibility());
        ((VerticalRangeSeekBar) view(R.id.scale_seekbar)).setValue(11);
        assertEquals("x11", ((TextView) view(R.id.scale_text)).getText().toString());

        // Switching camera sends a PERSPECTIVE command with csi_num 1 and stores camera id 1.
        click(R.id.perspective_img);
        JSONObject perspective = until(() -> droneGot(CommandType.PERSPECTIVE));
        assertEquals(1, perspective.getJSONObject("PARAM").getInt("csi_num"));
        assertEquals(1, settings.getCameraId());
    }

    @Test
    public void drawnTrailGoesToTheDroneAsTheTrailCommand() throws Exception {
        open();
        click(R.id.trail_img);
        View trail = view(R.id.trail_layout_view);
        assertEquals(View.VISIBLE, trail.getVisibility());
        // One down and four moves, each 60 across and 30 down, give five points from (40, 40) to
        // (280, 160); the up repeats the last point.
        touch(trail, MotionEvent.ACTION_DOWN, 40, 40);
        for (int i = 1; i <= 4; i++) {
            touch(trail, MotionEvent.ACTION_MOVE, 40 + 60 * i, 40 + 30 * i);
        }
        touch(trail, MotionEvent.ACTION_UP, 280, 160);
        JSONObject command = until(() -> droneGot(CommandType.TRAIL));
        // Ten numbers for five points, starting with 40, a coordinate of the down point.
        assertEquals(10, command.getJSONArray("PARAM").length());
        assertEquals(40, command.getJSONArray("PARAM").getInt(0));
    }

    @Test
    public void masterPalmAndDirectionFollowAndTheTrackingTap() throws Exception {
        settings.setCameraInfo(new CameraInfo(10008, FOLLOW_CAMERA));
        open();
        // With FOLLOW_CAMERA, a mode tap plus confirm enters follow state 7 and titles the mode
        // button master_mode.
        click(R.id.mode_layout);
        confirm();
        assertEquals(7, SDLActivity.followState);
        assertEquals(main.getString(R.string.master_mode), ((ImageLinearLayout) view(R.id.mode_layout)).titleText.getText().toString());
        // In this state a tap on the video surface is stored as the tracking point (100, 60).
        touch(surface(), MotionEvent.ACTION_DOWN, 100, 60);
        touch(surface(), MotionEvent.ACTION_UP, 100, 60);
        assertArrayEquals(new int[]{100, 60}, SDLActivity.kcfClick);

        // A second mode tap leaves follow for state 1; the follow type button plus confirm then
        // picks palm, state 5.
        click(R.id.mode_layout);
        assertEquals(1, SDLActivity.followState);
        click(R.id.follow_type_img);
        confirm();
        assertEquals(5, SDLActivity.followState);
        assertEquals(R.drawable.bg_palm_pre, drawable(R.id.follow_type_img));
        click(R.id.follow_direction_img);
        waitFor(() -> droneGot(c -> c.getFollowDirection() == 1));
    }

    /** computeFollowState: without the camera's bits or a phone adaptation, every state falls back to 1. */
    @Test
    public void followFallsBackToFlightWithoutTheCameraBitsOrAnAdaptation() throws Exception {
        settings.setCameraInfo(new CameraInfo(10008, FOLLOW_CAMERA));
        open();
        // The first case keeps the follow camera but sets netType to -1.
        settings.setNetType(-1);
        click(R.id.mode_layout);
        confirm();
        assertEquals(1, SDLActivity.followState);
        // This tap leaves the mode before the settings change.
        click(R.id.mode_layout);
        settings.setNetType(1);
        // The second case restores netType 1 but uses a camera with a different function word, for
        // both master and palm.
        settings.setCameraInfo(new CameraInfo(10008, "A7-720P-1024-1-1-2-00020003-2-1-1-4"));
        click(R.id.mode_layout);
        confirm();
        assertEquals(1, SDLActivity.followState);
        click(R.id.mode_layout);
        click(R.id.follow_type_img);
        confirm();
        assertEquals(1, SDLActivity.followState);
    }

    @Test
    public void faceTakeOffAndGestureCountdownFromTheDetector() throws Exception {
        settings.setCameraInfo(new CameraInfo(10008, FOLLOW_CAMERA));
        open();
        // Face take-off sets main.holder and shows the drop-down button until the detector
        // reports.
        click(R.id.face_takeoff_img);
        assertTrue(main.holder);
        assertEquals(View.VISIBLE, view(R.id.drop_down_img).getVisibility());
        // A face from the detector makes the drone take off (oneKey 1) and deselects the button.
        Detector.scene("face", 0, 0);
        waitFor(() -> droneGot(c -> c.getOneKey() == 1));
        assertTrue(!view(R.id.face_takeoff_img).isSelected());

        click(R.id.mode_layout);
        confirm();
        // In master mode a gesture starts a countdown on number_tv from icon_3 to icon_1, then
        // hides it, sends gesture 1 and saves one photo.
        Detector.scene("gesture", 0, 0);
        waitFor(() -> view(R.id.number_tv).getVisibility() == View.VISIBLE && drawable(R.id.number_tv) == R.drawable.icon_3);
        waitFor(() -> drawable(R.id.number_tv) == R.drawable.icon_1);
        waitFor(() -> view(R.id.number_tv).getVisibility() == View.INVISIBLE);
        waitFor(() -> droneGot(c -> c.getGesture() == 1) && photos.list().length == 1);
        waitHeld(() -> view(R.id.share_img).getVisibility() == View.VISIBLE);
    }

    /** Nothing stored of the camera: it is guessed from the network's name, and a master start falls back to flight. */
    @Test
    public void masterStartWithTheCameraGuessedFromTheNetworkName() throws Exception {
        // With no stored camera info, the screen has only the SSID set below to go by.
        settings.setCameraInfo(null);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("M8_drone");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Field monitor = WifiMonitor.class.getDeclaredField("instance"); // made by an earlier test's app
        monitor.setAccessible(true);
        // Clearing the static instance lets a new monitor pick up this test's connection info.
        monitor.set(null, null);
        // extra_mode true asks for a master start, which must settle on follow state 1 once the
        // stream shows.
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("extra_mode", true))
                .setup().windowFocusChanged(true);
        main = screen.get();
        waitFor(() -> surface() != null && surface().getAlpha() == 1f);
        assertEquals(1, SDLActivity.followState);
    }

    /** A phone not yet adapted: master follow opens the adaptation, which the detector's timing ends. */
    @Test
    public void masterFollowAdaptationEndsFromModeLayout() throws Exception {
        settings.setCameraInfo(new CameraInfo(10008, FOLLOW_CAMERA));
        settings.setNetFirst(true);
        open();
        click(R.id.mode_layout);
        confirm();
        Fragment adaptation = until(() -> main.getSupportFragmentManager().findFragmentByTag("DetectionFragment"));
        waitFor(() -> main.getString(R.string.adapt_phone_finished).equals(
                ((TextView) adaptation.getView().findViewById(R.id.content_tv)).getText().toString()));
        // After the adaptation finishes, netFirst must be false and netType 0 or more; submit then
        // removes the fragment.
        assertTrue(!settings.isNetFirst() && settings.getNetType() >= 0);
        adaptation.getView().findViewById(R.id.submit_tv).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DetectionFragment") == null);
    }
}
