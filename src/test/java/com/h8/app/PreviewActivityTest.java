package com.h8.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.model.GalleryInfo;
import com.h8.view.PreviewSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PreviewActivityTest {

    private final File dir = new File(System.getProperty("java.io.tmpdir"), "h8-preview");

    @Test
    public void deleteRemovesTheClipShownAndDeletingTheLastClosesThePreview() throws Exception {
        PreviewActivity preview = preview(0, 3000, 3000);

        preview.findViewById(R.id.delete_img).performClick();
        idle();
        assertFalse(new File(dir, "a.mp4").exists());
        assertTrue(new File(dir, "b.mp4").exists());
        assertFalse(preview.isFinishing());
        assertEquals(preview.getString(R.string.index_total, 0, 3),
                ((android.widget.TextView) preview.findViewById(R.id.index_total_tv)).getText().toString());

        preview.findViewById(R.id.delete_img).performClick();
        assertFalse(new File(dir, "b.mp4").exists());
        assertTrue(preview.isFinishing());
    }

    /** A parent taking the gesture over (a cancel) ends the drag: the bar's buttons work again. */
    @Test
    public void aCancelledDragEndsTheTouch() throws Exception {
        PreviewActivity preview = preview(0, 3000, 3000);
        PreviewSeekBar bar = preview.findViewById(R.id.preview_seekbar);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
        touch(bar, MotionEvent.ACTION_CANCEL, bar.getWidth() / 4f);
        preview.findViewById(R.id.delete_img).performClick();
        assertFalse(new File(dir, "a.mp4").exists());
    }

    /** The last clip, chosen on the bar and deleted: the bar goes back to the first, as playback does. */
    @Test
    public void deletingTheLastClipShownLeavesTheBarOnTheFirst() throws Exception {
        PreviewActivity preview = preview(0, 3000, 3000);
        PreviewSeekBar bar = preview.findViewById(R.id.preview_seekbar);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f);
        idle();
        preview.findViewById(R.id.delete_img).performClick();
        assertFalse(new File(dir, "b.mp4").exists());
        // a touch on the bar's edge, outside the one segment left
        touch(bar, MotionEvent.ACTION_DOWN, 1);
        assertEquals(0, bar.getIndexCurrent());
    }

    /** A bar laid out before its clips are given lays them out once they are. */
    @Test
    public void barLaidOutBeforeItsClipsTakesThemAfterwards() {
        PreviewSeekBar bar = new PreviewSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 1000, 40);
        ArrayList<GalleryInfo> clips = new ArrayList<>();
        clips.add(new GalleryInfo(1, "a.mp4", "a.mp4", 1000, 0));
        clips.add(new GalleryInfo(1, "b.mp4", "b.mp4", 3000, 0));
        bar.setDurationPlayer(clips);
        int[] down = new int[1];
        bar.setPreviewSeekBarListener(new PreviewSeekBar.ProgressListener() {
            public void onTouchDown(int index, float progress) { down[0] = index; }
            public void onTouchUp(int index, float progress) { }
        });
        touch(bar, MotionEvent.ACTION_DOWN, 900);
        assertEquals(1, down[0]);
    }

    /** The bar moved to another parent (detached and attached again) still draws. */
    @Test
    public void barDrawsAfterItIsAttachedAgain() throws Exception {
        PreviewActivity preview = preview(0, 3000);
        PreviewSeekBar bar = preview.findViewById(R.id.preview_seekbar);
        ViewGroup parent = (ViewGroup) bar.getParent();
        parent.removeView(bar);
        parent.addView(bar);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The recorded clips reach this screen in a parcelled intent, each keeping its recording time. */
    @Test
    public void aClipInAParcelKeepsItsTime() {
        Parcel parcel = Parcel.obtain();
        new GalleryInfo(1, "/a.mp4", "a.mp4", 3000, 1234L).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(1234L, GalleryInfo.CREATOR.createFromParcel(parcel).getLastModified());
    }

    /** While the next clip still prepares, a tap on the control does not start it; it starts once ready (not skipped). */
    @Test
    public void controlTapWhileTheNextClipPreparesLeavesItToStart() throws Exception {
        // as on a phone, a call that the player's state does not take puts it in its error state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        PreviewActivity preview = preview(500, 3000, 3000, 5000);
        preview.findViewById(R.id.delete_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.control_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(preview.getString(R.string.index_total, 1, 3),
                ((android.widget.TextView) preview.findViewById(R.id.index_total_tv)).getText().toString());
    }

    /** The preview of clips a.mp4, b.mp4 ... of these lengths, b taking prepareMs to prepare, playing on its surface. */
    private PreviewActivity preview(int prepareMs, int... lengths) throws Exception {
        TestSupport.openClicks();
        dir.mkdirs();
        ArrayList<GalleryInfo> clips = new ArrayList<>();
        for (int i = 0; i < lengths.length; i++) {
            String name = (char) ('a' + i) + ".mp4";
            File clip = new File(dir, name);
            Files.write(clip.toPath(), new byte[16]);
            clips.add(new GalleryInfo(1, clip.getPath(), name, lengths[i], clip.lastModified()));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()),
                    new ShadowMediaPlayer.MediaInfo(lengths[i], i == 1 ? prepareMs : 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putParcelableArrayListExtra("image_urls", clips);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        TestSupport.surfaces(preview, true);
        idle();
        return preview;
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
