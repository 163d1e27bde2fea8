/*
 * Runs FolderActivity over the storage that GalleryFixture sets up and steps through the grid's
 * selection mode with real clicks. It checks the adapter's list and selection count, the toolbar
 * icons, the toast, the confirm dialog and the files left on disk.
 */
package com.h8.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h8.R;
import com.h8.adapter.FolderAdapter;
import com.h8.fragment.GalleryDialogFragment;
import com.h8.model.GalleryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.h8.app.GalleryFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so files from an earlier test never show in the grid.
        storage();
    }

    /** Job 14: the app's photos and videos, newest first; long press, select, select all, cancel, confirmed delete. */
    @Test
    public void listsSelectsAndDeletes() throws Exception {
        // Modified times of 1000, 2000 and 3000 s give the newest-first order new, mid, old.
        // note.txt is the newest of all but must not be listed, since it is neither a photo nor a
        // video.
        File old = file(photos, "old.jpg", 1000), video = file(videos, "mid.mp4", 2000), recent = file(photos, "new.jpg", 3000);
        file(photos, "note.txt", 4000);
        FolderActivity a = gallery();
        FolderAdapter adapter = (FolderAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals("new.jpg mid.mp4 old.jpg", names(adapter));
        // Cell 1 is the video, so only it shows the play icon.
        assertEquals(View.VISIBLE, cell(a, 1).findViewById(R.id.play_img).getVisibility());
        assertEquals(View.INVISIBLE, cell(a, 0).findViewById(R.id.play_img).getVisibility());

        // A long press enters selection mode and shows the delete icon without selecting the
        // pressed cell, hence the count of 0.
        cell(a, 0).performLongClick();
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.delete_img).getVisibility());
        assertEquals(0, adapter.getSelectedCount());
        click(a.findViewById(R.id.delete_img));
        assertEquals(a.getString(R.string.select_files), ShadowToast.getTextOfLatestToast());
        // select_img is a toggle: the first tap selects all three, the second clears them.
        click(a.findViewById(R.id.select_img));
        assertEquals(3, adapter.getSelectedCount());
        click(a.findViewById(R.id.select_img));
        assertEquals(0, adapter.getSelectedCount());
        click(a.findViewById(R.id.cancel_img));
        assertFalse(adapter.isLongClick());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.delete_img).getVisibility());

        cell(a, 2).performLongClick();
        idle(100);
        // In selection mode a tap selects rather than opens. Cells 0 and 2 are new.jpg and
        // old.jpg, so the dialog asks about 2 files and only the video survives.
        click(cell(a, 0));
        click(cell(a, 2));
        click(a.findViewById(R.id.delete_img));
        GalleryDialogFragment dialog = (GalleryDialogFragment) a.getSupportFragmentManager().findFragmentByTag("confirm");
        assertEquals(a.getString(R.string.delete_files, 2), text(dialog.getView(), R.id.content_tv));
        click(dialog.getView().findViewById(R.id.submit_tv));
        assertFalse(recent.exists());
        assertFalse(old.exists());
        assertTrue(video.exists());
        assertEquals("mid.mp4", names(adapter));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.delete_img).getVisibility());
    }

    static String names(FolderAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (GalleryInfo info : adapter.getGalleryInfos()) s.append(s.length() > 0 ? " " : "").append(info.getName());
        return s.toString();
    }
}
