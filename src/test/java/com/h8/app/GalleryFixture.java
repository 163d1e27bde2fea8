package com.h8.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.tcp.TcpManager;
import com.h8.tcp.TcpObservable;
import com.h8.util2.StorageUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's media folders as StorageUtil finds them on a phone, files made in them, and steps of the main looper. */
final class GalleryFixture {
    static File photos, videos;

    /**
     * One mounted shared-storage volume, as on a phone, read by StorageUtil; the folders the gallery scans start
     * empty. ButterKnife's click debounce is a static that a test ending right after a click leaves shut: opened.
     */
    static void storage() throws Exception {
        TestSupport.openClicks();
        File root = Files.createTempDirectory("h8-gallery").toFile();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "phone", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        StorageUtil.getInstance(RuntimeEnvironment.getApplication()).initStorage(RuntimeEnvironment.getApplication());
        photos = new File(StorageUtil.internalMediaDir(0));
        videos = new File(StorageUtil.internalMediaDir(1));
        for (String dir : new String[]{photos.getPath(), videos.getPath(), StorageUtil.externalMediaDir(0), StorageUtil.externalMediaDir(2)}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    /** A real JPEG for .jpg names, other bytes otherwise, last modified at the given second. */
    static File file(File dir, String name, long modifiedSecond) throws IOException {
        File f = new File(dir, name);
        if (name.endsWith(".jpg")) ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        else Files.write(f.toPath(), new byte[16]);
        f.setLastModified(modifiedSecond * 1000);
        return f;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        v.performClick();
        idle(100);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** FolderActivity as the main screen starts it (no extras), with its grid loaded. */
    static FolderActivity gallery() {
        FolderActivity a = Robolectric.buildActivity(FolderActivity.class).setup().get();
        idle(500);
        return a;
    }

    static View cell(FolderActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a grid cell and opens the screen that the tap starts, with the tap's intent. */
    static <T extends Activity> ActivityController<T> open(FolderActivity a, int position, Class<T> screen) {
        click(cell(a, position));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        idle(500);
        return c;
    }

    /** Share is refused with a toast while the drone link is up, else goes to the chooser: returns what is shared. */
    static Intent share(Activity a) {
        TcpObservable link = TcpObservable.getInstance(a);
        link.setTcpManager(new TcpManager() {
            @Override
            public boolean isConnected() {
                return true;
            }
        });
        try {
            click(a.findViewById(R.id.share_img));
        } finally {
            link.setTcpManager(null);
        }
        assertEquals(a.getString(R.string.switch_valid_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a.findViewById(R.id.share_img));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
