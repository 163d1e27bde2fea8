/*
 * Opens ImagePagerActivity over photo files made in the gallery fixture's photos folder, then
 * checks the title, the indicator and the pager's page after swiping, zooming, deleting, sharing,
 * and a pause and resume. The private helpers find the shown page's image, read its zoom from the
 * image matrix and feed the image a two-finger spread. The third argument of file() sets the
 * order, largest first, so p3, p2 and p1 hold positions 0, 1 and 2, as the asserted titles show.
 */
package com.h8.app;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.h8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static com.h8.TestSupport.until;
import static com.h8.app.GalleryFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Before
    public void setUp() throws Exception {
        storage();
    }

    /** Job 15: a tapped photo opens at its place; swipe, pinch-zoom, indicator and title, delete, share. */
    @Test
    public void swipesZoomsDeletesAndShares() throws Exception {
        File p1 = file(photos, "p1.jpg", 1000), p2 = file(photos, "p2.jpg", 2000);
        file(photos, "p3.jpg", 3000);
        // Position 1 of the list p3, p2, p1 is p2, and the indicator counts from 1, hence 2 / 3.
        ImagePagerActivity a = open(gallery(), 1, ImagePagerActivity.class).get();
        assertEquals("p2.jpg", text(a, R.id.title_tv));
        assertEquals("2 / 3", text(a, R.id.indicator));

        ViewPager pager = a.findViewById(R.id.hacky_view_pager);
        // A smooth scroll to the last page; the idle lets it finish before the title and indicator
        // are read.
        pager.setCurrentItem(2, true);
        idle(1000);
        assertEquals("p1.jpg", text(a, R.id.title_tv));
        assertEquals("3 / 3", text(a, R.id.indicator));

        ImageView photo = shownPhoto(pager);
        // The zoom before the gesture. The pinch spreads the fingers from 200 to 400 pixels apart,
        // so a scale above 1.2 times the old one is required.
        float scale = scale(photo);
        pinch(photo);
        assertTrue(scale(photo) > scale * 1.2f);

        // Deleting the last page removes its file and moves to p2, which is now the last of two.
        click(a.findViewById(R.id.delete_img));
        assertFalse(p1.exists());
        assertEquals("p2.jpg", text(a, R.id.title_tv));
        assertEquals("2 / 2", text(a, R.id.indicator));

        // The share intent attaches the shown photo, p2, as a file Uri.
        assertEquals(Uri.fromFile(p2), share(a).getParcelableExtra(android.content.Intent.EXTRA_STREAM));
    }

    /** Deleting the first photo shows the next one's name and count; after a pause the viewer stays on its page. */
    @Test
    public void deleteAtFirstAndResumeKeepThePage() throws Exception {
        file(photos, "p1.jpg", 1000);
        file(photos, "p2.jpg", 2000);
        File p3 = file(photos, "p3.jpg", 3000);
        ActivityController<ImagePagerActivity> c = open(gallery(), 0, ImagePagerActivity.class);
        ImagePagerActivity a = c.get();
        // Opened at position 0, this deletes p3, and p2 takes its place as 1 / 2.
        click(a.findViewById(R.id.delete_img));
        assertFalse(p3.exists());
        assertEquals("p2.jpg", text(a, R.id.title_tv));
        assertEquals("1 / 2", text(a, R.id.indicator));

        ((ViewPager) a.findViewById(R.id.hacky_view_pager)).setCurrentItem(1);
        idle(500);
        // The pager must still be on position 1, p1, after the activity is paused and resumed.
        c.pause().resume();
        idle(500);
        assertEquals("p1.jpg", text(a, R.id.title_tv));
        assertEquals("2 / 2", text(a, R.id.indicator));
    }

    /** The shown page's photo, once Glide has put it in. */
    private static ImageView shownPhoto(ViewPager pager) throws Exception {
        // Returns null while no page on screen has its image loaded, which until treats as not
        // yet; the page whose left edge equals the pager's scrollX is the one shown.
        return until(() -> {
            for (int k = 0; k < pager.getChildCount(); k++) {
                View page = pager.getChildAt(k);
                ImageView photo = page.findViewById(R.id.recycler_view);
                if (page.getLeft() == pager.getScrollX() && photo.getDrawable() != null) return photo;
            }
            return null;
        });
    }

    private static float scale(ImageView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // getValues fills the 3x3 matrix row by row, and MSCALE_X picks out its horizontal scale.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers spread apart across the view. */
    private static void pinch(View v) {
        // The fingers start 100 pixels either side of the centre on one row; each of the ten
        // moves, 16 ms apart, pushes each finger 10 further out, ending 200 either side at t +
        // 200.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Pointer index 1, packed into the action, marks the down and up of the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(v, t, MotionEvent.ACTION_DOWN, 1, x - 100, x + 100, y);
        touch(v, t, MotionEvent.ACTION_POINTER_DOWN | second, 2, x - 100, x + 100, y);
        for (int i = 1; i <= 10; i++) touch(v, t + 16 * i, MotionEvent.ACTION_MOVE, 2, x - 100 - 10 * i, x + 100 + 10 * i, y);
        touch(v, t + 200, MotionEvent.ACTION_POINTER_UP | second, 2, x - 200, x + 200, y);
        touch(v, t + 200, MotionEvent.ACTION_UP, 1, x - 200, x + 200, y);
    }

    /**
     * Builds one event with pointer ids 0 up to fingers - 1; finger 0 sits at x0 and any other
     * finger at x1, so with one finger x1 is ignored.
     */
    private static void touch(View v, long t, int action, int fingers, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are both t, and the event goes straight to the view's
        // dispatchTouchEvent rather than through the window.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
