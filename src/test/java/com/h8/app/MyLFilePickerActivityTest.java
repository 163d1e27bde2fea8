/*
 * Drives the file picker that the MV music dialog launches, in two tests. The first opens the main
 * screen through MainFixture, taps down to the music fragment's select-file button, and catches
 * the intent started for a result instead of letting it run. It points that intent's picker at a
 * temporary folder, builds the picker from it, makes a choice, and hands the picker's result back
 * to the main screen. The second builds the picker on its own with storage unmounted and checks
 * its toolbar menu.
 */
package com.h8.app;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.h8.R;
import com.h8.mv.MVMusicFragment;
import com.leon.lfilepickerlibrary.model.ParamEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static com.h8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: an .aac file of one's own, picked from the main screen's MV music dialog, becomes the MV song. */
public class MyLFilePickerActivityTest extends MainFixture {

    @Test
    public void anAacFilePickedFromTheMusicDialogBecomesTheMvSong() throws Exception {
        // The folder sits under the JVM's temp directory and is reused across runs, so mkdirs and
        // REPLACE_EXISTING let a later run write over what an earlier one left.
        File dir = new File(System.getProperty("java.io.tmpdir"), "h8-picker");
        new File(dir, "sub").mkdirs();
        File song = new File(dir, "song.aac");
        // The relative source path resolves against the working directory, so the test must run
        // from the module's root.
        Files.copy(new File("src/main/res/raw/s20_faded.aac").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The count of 2 asserted below expects the picker to leave out both big.aac and
        // notes.txt, listing only sub and song.aac.
        Files.write(new File(dir, "big.aac").toPath(), new byte[600000]);
        Files.write(new File(dir, "notes.txt").toPath(), new byte[8]);

        open();
        click(R.id.mv_img);
        click(R.id.mv_name_tv);
        // The fragment is found by the simple class name it was added under.
        Fragment songs = main.getSupportFragmentManager().findFragmentByTag(MVMusicFragment.class.getSimpleName());
        // until polls and returns the fragment's view once it is non-null.
        until(() -> songs.getView()).findViewById(R.id.select_file).performClick();
        // Robolectric records the request instead of launching it; the recorded intent is needed
        // again to deliver the result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyLFilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // this machine has no /storage/emulated/0: the picker starts in the test's folder instead
        ParamEntity param = (ParamEntity) started.intent.getSerializableExtra("param");
        param.setPath(dir.getPath());
        // The changed ParamEntity is put back so the intent that builds the picker surely carries
        // the new path.
        started.intent.putExtra("param", param);

        MyLFilePickerActivity picker = Robolectric.buildActivity(MyLFilePickerActivity.class, started.intent).setup().get();
        // 300 ms of looper time lets the picker post its folder listing to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = picker.findViewById(R.id.recylerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("sub", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText());
        // Position 1 is song.aac, behind the folder; btn_addbook then returns the selection and
        // finishes the picker.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.btn_addbook).performClick();
        assertTrue(picker.isFinishing());

        // receiveResult matches the recorded request intent to find its request code, then passes
        // on the picker's code and data.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("song", ((TextView) view(R.id.mv_name_tv)).getText().toString());
    }

    /** With the phone's storage unmounted the picker lists nothing and offers no select-all. */
    @Test
    public void withStorageUnmountedSelectAllIsNotOffered() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ParamEntity param = new ParamEntity();
        param.setTheme(R.style.LFileTheme);
        // Multi mode is set so the select-all item applies at all; the test expects it hidden
        // anyway because storage is unmounted.
        param.setMutilyMode(true);
        MyLFilePickerActivity picker = Robolectric.buildActivity(MyLFilePickerActivity.class,
                new Intent(app, MyLFilePickerActivity.class).putExtra("param", param)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_selecteall_cancel).isVisible());
    }
}
