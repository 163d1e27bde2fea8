/*
 * Drives FolderAdapter directly, with no screen. Entries go into its gallery list and, by type,
 * into its image or other list, and selection works on positions in the gallery list. One test
 * traces toggles, select-all and a delete through all three lists and the files on disk. The other
 * binds one row first to a missing file and then to a real JPEG, and checks that the failure
 * overlay does not carry over.
 */
package com.h8.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.h8.model.GalleryInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static com.h8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderAdapterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Counts follow taps and select-all; a delete removes exactly the selected positions from every list and disk. */
    @Test
    public void selectionAndDeleteFollowPositions() throws Exception {
        FolderAdapter adapter = new FolderAdapter(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"a.jpg", "b.mp4", "c.jpg", "d.mp4"}) {
            GalleryInfo info = new GalleryInfo();
            info.setPath(dir.newFile(name).getPath());
            info.setName(name);
            // detectType works from the name, so the .jpg entries go to the primary list and the
            // .mp4 ones to the secondary list.
            info.detectType(name);
            adapter.getGalleryInfos().add(info);
            (info.isImage() ? adapter.getPrimaryInfos() : adapter.getSecondaryInfos()).add(info);
        }
        // Positions 1 and 2 are b.mp4 and c.jpg; toggling 2 twice leaves only b selected, hence
        // the count of 1.
        adapter.resetSelection(4);
        adapter.toggleSelection(1);
        adapter.toggleSelection(2);
        adapter.toggleSelection(2);
        assertEquals(1, adapter.getSelectedCount());
        adapter.selectAll(true);
        assertEquals(4, adapter.getSelectedCount());
        assertTrue(adapter.isSelectAll());
        adapter.selectAll(false);
        assertEquals(0, adapter.getSelectedCount());

        // Selects b.mp4 and c.jpg, so the delete must drop one entry from each typed list and keep
        // a and d in their order.
        adapter.toggleSelection(1);
        adapter.toggleSelection(2);
        adapter.deleteSelected();
        assertEquals("a.jpg d.mp4", names(adapter.getGalleryInfos()));
        assertEquals("a.jpg", names(adapter.getPrimaryInfos()));
        assertEquals("d.mp4", names(adapter.getSecondaryInfos()));
        assertFalse(new File(dir.getRoot(), "b.mp4").exists());
        assertFalse(new File(dir.getRoot(), "c.jpg").exists());
        assertTrue(new File(dir.getRoot(), "d.mp4").exists());
    }

    /** A row whose image failed to load shows the next item's photo without the failure overlay. */
    @Test
    public void aRecycledRowDropsTheFailureOfItsEarlierItem() throws Exception {
        FolderAdapter adapter = new FolderAdapter(RuntimeEnvironment.getApplication());
        File photo = dir.newFile("b.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // gone.jpg is never created, so position 0 fails to load while position 1 is a real 64 by
        // 48 JPEG.
        for (File file : new File[]{new File(dir.getRoot(), "gone.jpg"), photo}) {
            GalleryInfo info = new GalleryInfo();
            info.setPath(file.getPath());
            adapter.getGalleryInfos().add(info);
        }
        final FolderAdapter.GalleryHolder row = adapter.createGalleryHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Fixes the row at 100 by 100 pixels before binding, so its image views are not zero-sized
        // when loading starts.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.itemView.layout(0, 0, 100, 100);

        adapter.bindGalleryHolder(row, 0);
        // until steps the main looper for up to 10 seconds, because the overlay appears only after
        // the failed load is reported back.
        until(() -> row.loadFailedLayout.getVisibility() == View.VISIBLE ? true : null);
        // Binding the same holder to another position is the recycled-row case under test.
        adapter.bindGalleryHolder(row, 1);
        until(() -> row.galleryImg.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, row.loadFailedLayout.getVisibility());
    }

    /**
     * Joins the names in list order with single spaces, so a list compares as one string such as
     * "a.jpg d.mp4".
     */
    private static String names(List<GalleryInfo> infos) {
        StringBuilder s = new StringBuilder();
        for (GalleryInfo info : infos) s.append(s.length() > 0 ? " " : "").append(info.getName());
        return s.toString();
    }
}
