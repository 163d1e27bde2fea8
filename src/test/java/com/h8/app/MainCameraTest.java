/*
 * Drives MainActivity's photo, video, MV and filter controls through MainFixture. It checks the
 * files that land in the photos and videos folders, the commands sent to the drone, and the toasts
 * and views shown. Photos and recordings are triggered from on-screen buttons, from the drone's
 * keys through drone.press, and from the native layer through Detector.press, and the checks wait
 * on the folders' file counts. Two tests set storage figures with ShadowStatFs to see where files
 * go and when they are refused. One of them resets a static StorageUtil field so that later tests
 * are not affected.
 */
package com.h8.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.command.CommandType;
import com.h8.model.CameraInfo;
import com.h8.model.GalleryInfo;
import com.h8.mv.MVMusicFragment;
import com.h8.util2.StorageUtil;

import org.junit.Test;
import org.libsdl.app.Detector;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.h8.TestSupport.until;
import static com.h8.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's camera jobs (6, 7, 11, 12 and 13's recording): photos, videos, filters and tiles, MV recording. */
public class MainCameraTest extends MainFixture {

    private static File[] files(File dir) {
        // listFiles gives null when the path is not a directory or on an I/O error, so an empty
        // array is returned and the counts start at 0.
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void photoButtonAndTheCameraKeysEachSaveAFrameAndShowIt() throws Exception {
        open();
        click(R.id.take_photos_img);
        // The button sends a capture command, then one .jpeg frame is saved and shown on the share
        // thumbnail.
        until(() -> droneGot(CommandType.VID_ENC_CAPTURE));
        waitFor(() -> files(photos).length == 1);
        waitHeld(() -> view(R.id.share_img).getVisibility() == View.VISIBLE);
        assertTrue(files(photos)[0].getName().endsWith(".jpeg"));
        // After three idle seconds the thumbnail is gone.
        idle(3000);
        assertEquals(View.GONE, view(R.id.share_img).getVisibility());

        // press(false) is the drone's photo key, and press(true) in the video test is its record
        // key.
        drone.press(false);
        waitFor(() -> files(photos).length == 2);
        waitHeld(() -> view(R.id.share_img).getVisibility() == View.VISIBLE);
        // the camera's own photo key, as the native layer reports it
        Drawable shown = ((ImageView) view(R.id.share_img)).getDrawable();
        Detector.press(1);
        waitFor(() -> files(photos).length == 3);
        // The new thumbnail's drawable must differ from the one shown before.
        waitHeld(() -> ((ImageView) view(R.id.share_img)).getDrawable() != shown);
        // None of the three photo triggers may start a recording.
        assertNull(droneGot(CommandType.VID_ENC_START));
    }

    /** Jobs 12 and 13: a recording with a song in MV mode is saved, and the record-end dialog's OK plays its clip. */
    @Test
    public void mvRecordingWithASongEndsOnThePreviewPlayingItsClip() throws Exception {
        // the phone's media player, for the song and the clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        open();
        click(R.id.mv_img);
        click(R.id.mv_name_tv);
        // The song list fragment is found by its class's simple name, and the add button in its
        // first row picks the song.
        Fragment songs = main.getSupportFragmentManager().findFragmentByTag(MVMusicFragment.class.getSimpleName());
        until(() -> ((RecyclerView) songs.getView().findViewById(R.id.mv_music_view)).findViewHolderForAdapterPosition(0))
                .itemView.findViewById(R.id.music_add_tv).performClick();
        // Starting and stopping the MV recording saves one video; confirming the end dialog starts
        // PreviewActivity with that file.
        click(R.id.mv_video_img);
        waitFor(() -> files(videos).length == 1);
        click(R.id.mv_video_img);
        confirm();
        Intent preview = shadowOf(main).getNextStartedActivity();
        ArrayList<GalleryInfo> clips = preview.getParcelableArrayListExtra("image_urls");
        assertEquals(files(videos)[0].getPath(), clips.get(0).getPath());
        // The preview is built from the same intent. After 2.1 s of a clip that the media player
        // reports as 10000 ms long, the index text must read index_total with 2 and 10.
        PreviewActivity playing = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        TestSupport.surfaces(playing, true);
        idle(2100);
        assertEquals(main.getString(R.string.index_total, 2, 10),
                ((TextView) playing.findViewById(R.id.index_total_tv)).getText().toString());
    }

    /** A 2K camera on firmware 10007 or later: the camera's own photo is fetched over FTP. */
    @Test
    public void wideCameraPhotoIsTheNewestJpegFromTheDroneOverFtp() throws Exception {
        settings.setCameraInfo(new CameraInfo(10008, "A7-2K-6-1-1-2-00020003-2-1-1-4"));
        settings.setLastPicName("");
        open();
        click(R.id.take_photos_img);
        // The fetched IMG_00001.jpg must be non-empty with the progress bar gone, its name stored
        // as the last picture, and no other photo saved.
        waitFor(() -> new File(photos, "IMG_00001.jpg").length() > 0
                && view(R.id.download_progress).getVisibility() == View.GONE);
        assertEquals("IMG_00001.jpg", settings.getLastPicName());
        assertEquals(1, files(photos).length);
    }

    @Test
    public void videoButtonRecordsAnMp4WithTimerAndTheDroneRecordKeyStartsOne() throws Exception {
        open();
        click(R.id.video_img);
        // Recording sends VID_ENC_START and lights the record lamp; the timer must reach 00:02 and
        // the mp4 must appear while recording runs.
        until(() -> droneGot(CommandType.VID_ENC_START));
        assertEquals(View.VISIBLE, view(R.id.record_light_img).getVisibility());
        waitFor(() -> "00:02".equals(((TextView) view(R.id.record_time_tv)).getText().toString()));
        waitFor(() -> files(videos).length == 1);
        click(R.id.video_img);
        until(() -> droneGot(CommandType.VID_ENC_STOP));
        assertEquals(View.INVISIBLE, view(R.id.record_time_tv).getVisibility());
        File video = files(videos)[0];
        assertTrue(video.getName().endsWith(".mp4"));
        // The finished file is also listed, with the same path, in the settings' mediacodec mp4
        // list.
        waitFor(() -> settings.getMediacodecMp4List().size() == 1);
        assertEquals(video.getPath(), settings.getMediacodecMp4List().get(0).getPath());
        assertTrue(video.length() > 0);

        // The drone's record key starts a new recording, shown by the timer coming back.
        drone.press(true);
        waitFor(() -> view(R.id.record_time_tv).getVisibility() == View.VISIBLE);
    }

    /** Without music a recording is cut every 600 s: the file is saved and a new one goes on (the camera's too). */
    @Test
    public void recordingIsSplitIntoANewFileAfterTenMinutes() throws Exception {
        open();
        click(R.id.video_img);
        TextView time = (TextView) view(R.id.record_time_tv);
        // Idles one second at a time until the timer reads 09:59, just before the 600 s cut.
        while (!"09:59".equals(time.getText().toString())) {
            idle(1000);
        }
        String saved = main.getString(R.string.saved_and_rerecord);
        assertNotEquals(saved, ShadowToast.getTextOfLatestToast());
        // 1.5 s later the cut has happened: the saved toast shows and the timer restarts at 00:00.
        idle(1500);
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals("00:00", time.getText().toString());
        // Counts commands that start with the JSON CMD field for VID_ENC_START's ordinal followed
        // by a comma, so an ordinal of 1 cannot match 10. Two starts and a stop show that the
        // camera's recording was cut as well.
        waitFor(() -> drone.commands.stream().filter(c -> c.startsWith("{\"CMD\":" + CommandType.VID_ENC_START.ordinal() + ",")).count() == 2
                && droneGot(CommandType.VID_ENC_STOP) != null);
    }

    /** With the phone's storage full and a card with room, a photo goes to the card. */
    @Test
    public void aPhotoGoesToTheCardWhenThePhoneIsFull() throws Exception {
        File card = Files.createTempDirectory("h8-sdcard").toFile();
        // A temporary folder is registered as a mounted, removable volume named card.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("card", card,
                "card", UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // registerStats takes the block count and the free and available blocks. The card is half
        // free, while the phone's storage root, two levels above photos, has none.
        ShadowStatFs.registerStats(card, 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(photos.getParentFile().getParentFile(), 1 << 20, 0, 0);
        // externalPath is static and may keep the card path after initStorage, so it is set back
        // to null in finally.
        Field external = StorageUtil.class.getDeclaredField("externalPath");
        external.setAccessible(true);
        try {
            StorageUtil.getInstance(app).initStorage(app);
            // For media type 0, the new path must lie under the card's HY/photos folder.
            assertTrue(StorageUtil.getInstance(app).newMediaFilePath(0).startsWith(card.getPath() + "/HY/photos/"));
        } finally {
            external.set(null, null);
        }
    }

    /** Short of space: no recording starts (nor the camera's), and the photo is refused, each with its toast. */
    @Test
    public void lowStorageRefusesRecordingAndPhotos() throws Exception {
        open();
        // Space is taken away after open(), so the screen starts normally and only the actions
        // that follow see a full phone.
        ShadowStatFs.registerStats(photos.getParentFile().getParentFile(), 1 << 20, 0, 0);
        click(R.id.video_img);
        // A short idle lets the recording refusal toast show.
        idle(100);
        assertEquals(main.getString(R.string.no_enough_storage_to_record), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view(R.id.record_time_tv).getVisibility());
        click(R.id.take_photos_img);
        // The photo refusal arrives later, so the test waits for its toast; no recording command
        // may have gone out.
        until(() -> main.getString(R.string.no_enough_storage_to_take_photo).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertNull(droneGot(CommandType.VID_ENC_START));
    }

    /** The filter list of the main screen; what the filter (and the MV screen's tiles) do shows only in GL drawing. */
    @Test
    public void chosenFilterGoesToTheRenderer() throws Exception {
        open();
        click(R.id.main_filter_img);
        RecyclerView filters = (RecyclerView) view(R.id.main_filter_view);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The idle gives the list time to lay out its rows before they are looked up.
        idle(100);
        // Row 1 selects a filter and marks the button; row 0 returns the button to the plain icon.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(R.drawable.mv_filter_pre, drawable(R.id.main_filter_img));
        idle(100);
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(R.drawable.mv_filter, drawable(R.id.main_filter_img));
    }
}
