/*
 * Checks how RockerControlView turns a touch into the pair of values sent to its move listener.
 * This is tested on the view alone and inside a RockerControlSuperView that centres it under the
 * finger. The listener copies x and y into last, and each assertion reads last straight after one
 * synthetic touch.
 */
package com.h8.view;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class RockerControlViewTest {
    private final int[] last = new int[2];

    private RockerControlView rocker(int start, int end) {
        RockerControlView rocker = new RockerControlView(RuntimeEnvironment.getApplication());
        rocker.setXRange(start, end);
        rocker.setYRange(start, end);
        rocker.setOnMoveChangeListener((x, y) -> {
            last[0] = x;
            last[1] = y;
        });
        return rocker;
    }

    private void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void thumbMapsToTheRangesWithinItsCircleAndSpringsBackToTheMiddle() {
        RockerControlView rocker = rocker(0, 255);
        rocker.layout(0, 0, 300, 300);
        touch(rocker, MotionEvent.ACTION_DOWN, 150, 150);
        // The centre of the 300 px view maps to the middle of 0..255: 127.5, which becomes 128.
        assertArrayEquals(new int[]{128, 128}, last);
        touch(rocker, MotionEvent.ACTION_MOVE, 150, -500);
        // Far above the view, the thumb stops on its circle, so y reaches its top value of 255
        // while x stays at 128.
        assertArrayEquals(new int[]{128, 255}, last);
        touch(rocker, MotionEvent.ACTION_MOVE, -900, 150);
        // Far to the left, x falls to the bottom of its range.
        assertArrayEquals(new int[]{0, 128}, last);
        touch(rocker, MotionEvent.ACTION_UP, -900, 150);
        // Lifting the finger springs both values back to the middle.
        assertArrayEquals(new int[]{128, 128}, last);

        RockerControlView ptz = rocker(-50, 50);
        ptz.layout(0, 0, 300, 300);
        touch(ptz, MotionEvent.ACTION_DOWN, 299, 299);
        // The corner lies outside the circle, so the thumb stops on the diagonal at the rim: 50 /
        // √2 ≈ 35 each way. Down gives the negative end of y.
        assertArrayEquals(new int[]{35, -35}, last);
    }

    @Test
    public void floatingFrameCentresTheStickUnderTheFinger() {
        RockerControlSuperView frame = new RockerControlSuperView(RuntimeEnvironment.getApplication());
        RockerControlView rocker = rocker(0, 255);
        rocker.setVisibility(View.INVISIBLE);
        frame.addView(rocker, 200, 200);
        frame.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 800, 600);
        // The touch point becomes the stick's centre, so the first values are the middle of the
        // range.
        touch(frame, MotionEvent.ACTION_DOWN, 400, 300);
        assertArrayEquals(new int[]{128, 128}, last);
        // the stick's travel is 200 / 2 * 2 / 3 px: that far up is full
        touch(frame, MotionEvent.ACTION_MOVE, 400, 300 - 200 / 3f);
        // Moving a full travel up from that centre drives y to 255.
        assertArrayEquals(new int[]{128, 255}, last);
        touch(frame, MotionEvent.ACTION_UP, 400, 300 - 200 / 3f);
        assertArrayEquals(new int[]{128, 128}, last);
    }
}
