/*
 * Builds LauncherActivity under Robolectric and checks its start-up gate. The four permissions are
 * asked for first with request code 1, and a denial is asked again only while the rationale flag
 * is set. Once the permissions are granted, an expansion zip in Android/obb is unpacked under the
 * app's files folder and StartUpActivity starts. Without that zip, a toast shows and the launcher
 * stays.
 */
package com.h8.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.h8.R;
import com.h8.network2.UdpController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.h8.TestSupport.until;
import static com.h8.TestSupport.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * The four permissions in the order the launcher requests them, as the last test asserts.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeUdp() {
        // UdpController.getInstance() hands back one shared instance, so it is closed after each
        // test.
        UdpController.getInstance().close();
    }

    @Test
    public void withTheExpansionFileTheStartScreenOpens() throws Exception {
        // The zip's name carries version 1, and its entries are expected under obb/1 in the files
        // folder.
        zip(new File(Environment.getExternalStorageDirectory(), "Android/obb/com.h8/main.1.com.h8.obb"),
                "hy_pe_e.caffemodel", "hy_pa_e.caffemodel", "hy_pg_e.caffemodel");
        shadowOf(app).grantPermissions(PERMISSIONS);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // Waits until the launcher has started another activity; the lambda yields null until
        // then.
        Intent next = until(() -> shadowOf(launcher).getNextStartedActivity());
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertTrue(new File(app.getFilesDir(), "obb/1/hy_pg_e.caffemodel").isFile());
    }

    /** A denied permission is asked for again, unless it was denied for good. */
    @Test
    public void onlyAPermissionNotDeniedForGoodIsAskedAgain() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        // -1 is PackageManager.PERMISSION_DENIED for all four. Only the first permission still
        // shows a rationale, so only it is asked again.
        launcher.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1, -1});
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(new String[]{PERMISSIONS[0]}, asked.requestedPermissions);

        // Without a rationale the denial counts as for good: the last request stays the same
        // object, so nothing new was asked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        launcher.onRequestPermissionsResult(1, new String[]{PERMISSIONS[0]}, new int[]{-1});
        assertSame(asked, shadowOf(launcher).getLastRequestedPermission());
    }

    @Test
    public void permissionsComeFirstThenWithoutTheExpansionFileTheLicenceRefusalKeepsTheLauncher() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(launcher).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // 0 is PackageManager.PERMISSION_GRANTED for each of the four.
        launcher.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0});

        // No obb file was written in this test, so the down_obb_error toast is expected; the
        // lambda yields null until that toast has shown.
        until(() -> ShadowToast.showedToast(app.getString(R.string.down_obb_error)) ? true : null);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }
}
