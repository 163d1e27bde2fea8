/*
 * Tests the video player opened from the gallery grid, using GalleryFixture's static helpers to
 * build folders, write files, open cells, advance the clock and read texts. Each video is written
 * with a modification second that fixes its order and is registered with ShadowMediaPlayer under
 * its path, giving the shadow player a duration and, where needed, a scheduled error. Playback
 * time advances only as the tests idle the main looper's clock, so every time assertion follows
 * from the idle calls before it.
 */
package com.h8.app;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.h8.R;
import com.h8.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.h8.app.GalleryFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; video() and file() below write into the photos and videos folders
        // it provides.
        storage();
    }

    /** Job 16: a tapped video plays with its time shown; pause, seek, next, share, delete. */
    @Test
    public void playsPausesSeeksNextSharesDeletes() throws Exception {
        // The newer video (3000) sits at position 0, and the photo timed between them is not among
        // the player's videos: next goes from v2 straight to v1.
        File recent = video("v2.mp4", 3000), old = video("v1.mp4", 1000);
        file(photos, "p.jpg", 2000);
        PlayerActivity a = playing(0);
        // 3200 ms of clock on a 10 000 ms video shows as 00:03 / 00:10.
        idle(3200);
        assertEquals("v2.mp4", text(a, R.id.title_tv));
        assertEquals("00:03 / 00:10", text(a, R.id.time_tv));
        click(a.findViewById(R.id.control_img));
        // Two more seconds while paused leave the shown time where it stopped.
        idle(2000);
        assertEquals("00:03 / 00:10", text(a, R.id.time_tv));

        SeekBar seekBar = a.findViewById(R.id.video_seekbar);
        seekBar.setProgress(6);
        // setProgress alone does not end a drag, so the listener's stop-tracking call is made by
        // hand as a finger lift would; progress 6 reads back as 00:06, so the bar counts seconds.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(100);
        assertEquals("00:06 / 00:10", text(a, R.id.time_tv));

        click(a.findViewById(R.id.next_img));
        assertEquals("v1.mp4", text(a, R.id.title_tv));
        assertEquals("00:00 / 00:10", text(a, R.id.time_tv));
        click(a.findViewById(R.id.next_img));
        // next on the last video only shows a toast and stays on v1.
        assertEquals(a.getString(R.string.last_video), ShadowToast.getTextOfLatestToast());

        Intent shared = share(a);
        assertEquals(Uri.fromFile(old), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", shared.getType());

        // Deleting v1, the last in order, moves back to v2; deleting the only one left closes the
        // screen.
        click(a.findViewById(R.id.delete_img));
        assertFalse(old.exists());
        assertEquals("v2.mp4", text(a, R.id.title_tv));
        click(a.findViewById(R.id.delete_img));
        assertFalse(recent.exists());
        assertTrue(a.isFinishing());
    }

    /** Deleting the first or a middle video plays the one that moves into its place; the screen stays open. */
    @Test
    public void deletePlaysTheNextVideo() throws Exception {
        // Four videos ordered newest first: v4, v3, v2, v1.
        File v4 = video("v4.mp4", 4000), v3 = video("v3.mp4", 3000);
        video("v2.mp4", 2000);
        video("v1.mp4", 1000);
        PlayerActivity a = playing(0);
        click(a.findViewById(R.id.delete_img));
        assertFalse(v4.exists());
        assertFalse(a.isFinishing());
        assertEquals("v3.mp4", text(a, R.id.title_tv));
        click(a.findViewById(R.id.next_img));
        // next moved to v2, so this deletes v2 and v1 takes its place, while v3 stays.
        click(a.findViewById(R.id.delete_img));
        assertTrue(v3.exists());
        assertEquals("v1.mp4", text(a, R.id.title_tv));
        assertFalse(new File(videos, "v2.mp4").exists());
    }

    /** In a 30-minute video the seek bar's drop near the end plays from there. */
    @Test
    public void seekNearTheEndOfALongVideo() throws Exception {
        // 30 minutes is 1 800 000 ms, with no preparation delay.
        video("long.mp4", 1000, new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        PlayerActivity a = playing(0);
        SeekBar seekBar = a.findViewById(R.id.video_seekbar);
        // 1700 seconds is 28 min 20 s, shown as 28:20 against 30:00.
        seekBar.setProgress(1700);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(500);
        assertEquals("28:20 / 30:00", text(a, R.id.time_tv));
    }

    /** A playback error stops the video and shows play; a tap plays it again. */
    @Test
    public void playbackErrorLeavesThePlayerToATap() throws Exception {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The error fires two seconds into playback, inside the 3000 ms idle below.
        broken.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        video("broken.mp4", 1000, broken);
        PlayerActivity a = playing(0);
        idle(3000);
        ImageView control = a.findViewById(R.id.control_img);
        assertEquals(R.drawable.src_play, shadowOf(control.getDrawable()).getCreatedFromResId());
        click(control);
        // After the tap the control shows the other drawable, as playback runs again.
        assertEquals(R.drawable.src_suspended, shadowOf(control.getDrawable()).getCreatedFromResId());
    }

    private static File video(String name, long modifiedSecond) throws Exception {
        // The default is a 10 000 ms video that prepares with no delay.
        return video(name, modifiedSecond, new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private static File video(String name, long modifiedSecond, ShadowMediaPlayer.MediaInfo info) throws Exception {
        File f = file(videos, name, modifiedSecond);
        // Keyed by the file's path so a player given that path finds this info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), info);
        return f;
    }

    /** Opens the grid's cell as a tap does; the host then makes the surface and playback starts. */
    private static PlayerActivity playing(int position) {
        PlayerActivity a = open(gallery(), position, PlayerActivity.class).get();
        // The host's surfaces are made first; the 10 ms idle then lets preparation and start run.
        TestSupport.surfaces(a, true);
        idle(10);
        return a;
    }
}
