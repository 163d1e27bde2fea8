package com.h8;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.h8.TestSupport.zip;
import static org.junit.Assert.assertEquals;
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
        assertTrue(new File(folder, "hy_pa_e.caffemodel").createNewFile());

        List<Integer> results = new ArrayList<>();
        new ObbHelper(results::add).prepareObb(app);

        assertEquals(Collections.singletonList(0), results);
        assertEquals(25, new File(folder, "models/hy_pe_e.caffemodel").length());
        assertEquals(18, new File(folder, "hy_pa_e.caffemodel").length());
    }
}
