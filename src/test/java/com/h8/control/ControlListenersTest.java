/*
 * Feeds stick and drag values to the control listeners and reads the resulting channels from a
 * FlySendInfo held by a MainActivity subclass. That subclass returns the test's FlySendInfo from
 * getSendInfo and counts sendControlInfo calls in sent, so each final check on sent confirms one
 * packet per change.
 */
package com.h8.control;

import android.view.MotionEvent;

import com.h8.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.FlySendInfo;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Stick values into the flight packet: 0..255, 128 neutral, and each change sent. */
@RunWith(RobolectricTestRunner.class)
public class ControlListenersTest {
    private final FlySendInfo info = new FlySendInfo();
    private int sent;
    private final MainActivity activity = new MainActivity() {
        @Override
        public FlySendInfo getSendInfo() {
            return info;
        }

        @Override
        public void sendControlInfo() {
            sent++;
        }
    };

    @Test
    public void rockersScaleTheirDistanceFromNeutralBySpeedAndStayInRange() {
        LeftRockerMoveListener left = new LeftRockerMoveListener(activity);
        RightRockerMoveListener right = new RightRockerMoveListener(activity);
        left.setSpeedRatio(0.3F);
        right.setSpeedRatio(0.3F);
        // With ratio 0.3, 255 lies 127 from neutral, which scales to 38, so yaw is 128 + 38 = 166;
        // accelerate comes out as 0 and is not pulled toward neutral by the ratio.
        left.onMoveChanged(255, 0);
        assertEquals(0, info.getAccelerate());
        assertEquals(166, info.getYaw());
        // An input of 0 lies 128 below neutral, which scales to 38, so roll is 128 - 38 = 90.
        right.onMoveChanged(0, 255);
        assertEquals(90, info.getRoll());
        assertEquals(166, info.getPitch());
        right.setSpeedRatio(1.0F);
        // Out-of-range inputs clamp: 300 gives 255 and -20 gives 0.
        right.onMoveChanged(300, -20);
        assertEquals(255, info.getRoll());
        assertEquals(0, info.getPitch());
        assertEquals(3, sent);
    }

    @Test
    public void gravityModeTakesSliderAndTiltAndReleasesTheThrottleToNeutral() {
        SensoryLeftMoveListener throttle = new SensoryLeftMoveListener(activity);
        throttle.onMoveChanged(MotionEvent.ACTION_MOVE, 0, 200);
        assertEquals(200, info.getAccelerate());
        // before the slider knows its bounds it scales to an int extreme
        throttle.onMoveChanged(MotionEvent.ACTION_DOWN, 0, Integer.MAX_VALUE);
        assertEquals(255, info.getAccelerate());
        // Releasing the slider puts the throttle back to 128, whatever its last value was.
        throttle.onMoveChanged(MotionEvent.ACTION_UP, 0, 200);
        assertEquals(128, info.getAccelerate());
        new SensoryRightMoveListener(activity).onMoveChanged(-5, 300);
        assertEquals(0, info.getRoll());
        assertEquals(255, info.getPitch());
        assertEquals(4, sent);
    }

    @Test
    public void yawDragOffsetsFromNeutralWithinRangeAndEndsAtNeutral() {
        ClassicMoveListener yaw = new ClassicMoveListener(activity);
        // The offset is added to neutral: 128 - 40 = 88.
        yaw.onMove(2, -40.4F);
        assertEquals(88, info.getYaw());
        yaw.onMove(2, 200F);
        assertEquals(255, info.getYaw());
        // A call with first argument 1 sets yaw back to 128 regardless of the offset.
        yaw.onMove(1, 0F);
        assertEquals(128, info.getYaw());
        yaw.onMove(2, 30F);
        yaw.onEnd();
        assertEquals(128, info.getYaw());
        // The four onMove calls and the onEnd call each send a packet, five in all.
        assertEquals(5, sent);
    }
}
