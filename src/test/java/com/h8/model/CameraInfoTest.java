/*
 * Builds CameraInfo from a firmware number and a descriptor string, or from three numbers, and
 * checks the platform, size and feature flags it derives. Short descriptors leave the description
 * flag unset. The hyphen-separated descriptors, here with 11 and 16 fields, set that flag and
 * carry the feature flags. The last test round-trips a CameraInfo through PreferenceStore.
 */
package com.h8.model;

import com.h8.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraInfoTest {

    @Test
    public void shortDescriptorsNameThePlatformAndOnly720PIsHd() {
        CameraInfo h8 = new CameraInfo(10003, "H8720P");
        assertEquals(0, h8.getPlatform());
        assertEquals(1280, h8.getWidth());
        assertFalse(h8.isHaveDesc());

        CameraInfo m8 = new CameraInfo(10003, "M81080P");
        assertEquals(1, m8.getPlatform());
        // The 1080P descriptor gives a width of 640, while the 720P one above gives 1280.
        assertEquals(640, m8.getWidth());
    }

    @Test
    public void fullDescriptorsOfBothLayouts() {
        CameraInfo v11 = new CameraInfo(10008, "A7-720P-6-1-1-2-00020003-2-1-1-4");
        assertTrue(v11.isHaveDesc());
        assertEquals(2, v11.getPlatform());
        assertEquals(720, v11.getHeight());
        assertTrue(v11.hasRecordKey());
        assertFalse(v11.isWideCamera());

        CameraInfo v20 = new CameraInfo(10008, "A7-2K-0-1-0-1-3-000100040002-1-1-1-4-0-0-0-1");
        assertEquals(3, v20.getPlatform());
        assertEquals(2048, v20.getWidth());
        assertTrue(v20.isWideCamera());
        assertTrue(v20.hasThirdCamera());
        assertFalse(v20.hasRecordKey());
    }

    /** The link's fallback camera, made without a descriptor, is stored and read back. */
    @Test
    public void aCameraWithoutDescriptorIsStoredAndReadBack() {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // The first constructor argument comes back as the platform, and the height survives
        // storage.
        store.setCameraInfo(new CameraInfo(1, 1280, 720));
        CameraInfo stored = store.getCameraInfo();
        assertEquals(1, stored.getPlatform());
        assertEquals(720, stored.getHeight());
    }
}
