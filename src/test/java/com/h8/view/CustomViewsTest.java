/*
 * Exercises the app's custom views on their own, driving them with synthetic MotionEvents and
 * checking what their listeners receive. After a finger lifts, ScaleSurfaceView and
 * GLScaleSurfaceView must restart a pinch from the new finger spacing. The two Sensory sticks must
 * draw both when made in code and when attached again. TrailLayoutView must keep a trail inside
 * the view by the pen's half width, and the compound layouts must read their text attributes. Each
 * test builds its views on the Robolectric application or on an activity and lays them out by hand
 * before touching or drawing them.
 */
package com.h8.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.h8.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's own views alone: pinch zoom, the gravity sticks, the trail pen and the compound layouts. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last scale reported by the matrix listener. It is a one-element array so the
     * lambdas can write to it.
     */
    private final float[] scale = new float[1];

    /** Two fingers from (100, 200) along x, spacing px apart. */
    private static void pinch(View view, int action, float spacing) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * spacing;
            coords[i].y = 200;
        }
        // Both pointers travel in one event, so a single ACTION_MOVE hands the view the new
        // spacing.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Pinches from spacing a to b, lifts a finger, puts it down at spacing c and pinches to d. */
    private float pinchAgainAfterALift(View view, float a, float b, float c, float d) {
        view.layout(0, 0, 300, 400);
        pinch(view, MotionEvent.ACTION_MOVE, a);
        pinch(view, MotionEvent.ACTION_MOVE, b);
        // Lifts pointer index 1, which is encoded in the pointer-index bits of the action. The
        // event still lists both pointers.
        pinch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, b);
        // Finger 1 comes back at spacing c. The MOVE at c that follows sets the new baseline, so
        // the zoom grows by d / c from the scale reached before the lift.
        pinch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, c);
        pinch(view, MotionEvent.ACTION_MOVE, c);
        pinch(view, MotionEvent.ACTION_MOVE, d);
        return scale[0];
    }

    @Test
    public void aNewPinchAfterAFingerLiftsZoomsFromItsOwnSpacing() {
        ScaleSurfaceView surface = new ScaleSurfaceView(app);
        surface.setOnMatrixEvent((s, x, y) -> scale[0] = s);
        // Worked example: 100 to 200 gives 2, then 50 to 100 doubles that to 4. Measuring the
        // second pinch from the old spacing of 200 would give 2 * 100 / 200 = 1 instead.
        assertEquals(2f * 100 / 50, pinchAgainAfterALift(surface, 100, 200, 50, 100), 1e-4f);
        // this one zooms up to 2
        GLScaleSurfaceView glSurface = new GLScaleSurfaceView(app);
        glSurface.setOnMatrixEvent((s, x, y) -> scale[0] = s);
        // Worked example: 100 to 150 gives 1.5, then 100 to 120 gives 1.5 * 1.2 = 1.8, which stays
        // under the limit of 2.
        assertEquals(1.5f * 120 / 100, pinchAgainAfterALift(glSurface, 100, 150, 100, 120), 1e-4f);
    }

    @Test
    public void sticksMadeInCodeDraw() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // The one-argument constructors set no attributes. The test passes as long as drawing does
        // not throw.
        for (View stick : new View[]{new SensoryLeftView(app), new SensoryRightView(app)}) {
            stick.layout(0, 0, 300, 300);
            stick.draw(canvas);
        }
    }

    @Test
    public void sticksDrawAgainWhenAttachedAfterADetach() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        for (View stick : new View[]{new SensoryLeftView(activity, null), new SensoryRightView(activity, null)}) {
            frame.addView(stick, 300, 300);
            // Removing the view and adding it again runs a detach and then an attach, and the draw
            // after that must still work.
            frame.removeView(stick);
            frame.addView(stick, 300, 300);
            stick.layout(0, 0, 300, 300);
            stick.draw(canvas);
        }
    }

    /** The pen's half width keeps a trail's points inside the view. */
    @Test
    public void penSizeKeepsTheTrailItsHalfWidthFromTheEdge() throws Exception {
        TrailLayoutView trail = new TrailLayoutView(app);
        String[] command = new String[1];
        trail.setTrailListener(c -> command[0] = c);
        trail.setPenRawSize(40);
        trail.layout(0, 0, 600, 400);
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100, 100}, {MotionEvent.ACTION_MOVE, 2, 150},
                {MotionEvent.ACTION_UP, 2, 150}}) {
            MotionEvent event = MotionEvent.obtain(0, 0, step[0], step[1], step[2], 0);
            trail.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the work queued on the main looper before the command is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The third PARAM entry of the command must be 20, half of the raw pen size 40, not the
        // touched x of 2.
        assertEquals(20, new JSONObject(command[0]).getJSONArray("PARAM").getInt(2));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void layoutsTakeTheirTextAttributes() {
        VideoTutorialLayout tutorial = new VideoTutorialLayout(app, Robolectric.buildAttributeSet().build());
        // With no attributes, the title text is empty.
        assertEquals("", tutorial.titleText.getText().toString());

        ImageLinearLayout layout = new ImageLinearLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageRes, "@drawable/gallery_loading")
                .addAttribute(R.attr.titleText, "@string/loading")
                .addAttribute(R.attr.titleTextSize, "10dp").build());
        // Under xhdpi the density is 2, so 10dp becomes 20 px.
        assertEquals(20f, layout.titleText.getTextSize(), 0.01f);
    }
}
