/*
 * Checks ObbHelper.prepareObb against a main expansion archive written under the Robolectric
 * external storage directory. The helper unpacks the archive into files/obb/1 and reports 0 to the
 * listener given to its constructor, or -1 when unpacking fails. TestSupport.zip stores each
 * entry's own name as that entry's bytes, so a file's length shows which entry was written.
 */
package com.h8;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.h8.TestSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ObbHelperTest {

    @Test
    public void anIncompleteUnzipIsDoneAgainWithItsFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        zip(new File(Environment.getExternalStorageDirectory(), "Android/obb/com.h8/main.1.com.h8.obb"),
                "models/hy_pe_e.caffemodel", "hy_pa_e.caffemodel");
        File folder = new File(app.getFilesDir(), "obb/1");
        folder.mkdirs();
        // An empty file already in the folder stands for an unzip that was cut short; it must be
        // rewritten, not taken as done.
        assertTrue(new File(folder, "hy_pa_e.caffemodel").createNewFile());

        List<Integer> results = new ArrayList<>();
        new ObbHelper(results::add).prepareObb(app);

        assertEquals(Collections.singletonList(0), results);
        // 25 and 18 are the byte lengths of the two entry names, so both files, including the one
        // in the models subfolder, were written in full.
        assertEquals(25, new File(folder, "models/hy_pe_e.caffemodel").length());
        assertEquals(18, new File(folder, "hy_pa_e.caffemodel").length());
    }

    /** An entry leading out of the folder, or a cut-off archive, ends in the error status and leaves no folder. */
    @Test
    public void anArchiveThatCannotBeUnzippedInItsFolderIsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.h8/main.1.com.h8.obb");
        File folder = new File(app.getFilesDir(), "obb/1");
        List<Integer> results = new ArrayList<>();

        // Resolved against files/obb/1, this entry would land at files/escape.caffemodel, which
        // the next assertion checks.
        zip(obb, "hy_pa_e.caffemodel", "../../escape.caffemodel");
        new ObbHelper(results::add).prepareObb(app);
        assertFalse(new File(app.getFilesDir(), "escape.caffemodel").exists());

        zip(obb, "models/hy_pe_e.caffemodel", "hy_pa_e.caffemodel");
        try (RandomAccessFile cut = new RandomAccessFile(obb, "rw")) {
            // 60 bytes keeps the start of the first entry but drops the rest of the archive,
            // including the central directory at its end.
            cut.setLength(60);
        }
        new ObbHelper(results::add).prepareObb(app);

        assertEquals(Arrays.asList(-1, -1), results);
        assertFalse(folder.exists());
    }
}
