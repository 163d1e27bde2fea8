package com.h8.app;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.model.GalleryInfo;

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

    @Test
    public void deleteRemovesTheClipShownAndDeletingTheLastClosesThePreview() throws Exception {
        TestSupport.openClicks();
        File dir = new File(System.getProperty("java.io.tmpdir"), "h8-preview");
        dir.mkdirs();
        ArrayList<GalleryInfo> clips = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File clip = new File(dir, name);
            Files.write(clip.toPath(), new byte[16]);
            clips.add(new GalleryInfo(1, clip.getPath(), name, 3000, clip.lastModified()));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putParcelableArrayListExtra("image_urls", clips);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        TestSupport.surfaces(preview, true);
        idle();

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

    /** The recorded clips reach this screen in a parcelled intent, each keeping its recording time. */
    @Test
    public void aClipInAParcelKeepsItsTime() {
        Parcel parcel = Parcel.obtain();
        new GalleryInfo(1, "/a.mp4", "a.mp4", 3000, 1234L).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(1234L, GalleryInfo.CREATOR.createFromParcel(parcel).getLastModified());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
