package com.h8.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.h8.R;
import com.h8.TestSupport;
import com.h8.mv.MVMusicFragment;
import com.h8.network2.UdpController;
import com.leon.lfilepickerlibrary.model.ParamEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MyLFilePickerActivityTest {

    @After
    public void closeUdp() {
        UdpController.getInstance().close();
    }

    @Test
    public void anAacFilePickedFromTheMusicDialogComesBackToItsScreen() throws Exception {
        TestSupport.openClicks();
        File dir = new File(System.getProperty("java.io.tmpdir"), "h8-picker");
        new File(dir, "sub").mkdirs();
        File song = new File(dir, "song.aac");
        Files.copy(new File("src/main/res/raw/s20_faded.aac").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(dir, "big.aac").toPath(), new byte[600000]);
        Files.write(new File(dir, "notes.txt").toPath(), new byte[8]);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MVMusicFragment dialog = new MVMusicFragment();
        dialog.setArguments(new Bundle());
        dialog.show(host.getSupportFragmentManager(), "music");
        idle();
        dialog.getView().findViewById(R.id.select_file).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(MyLFilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // this machine has no /storage/emulated/0: the picker starts in the test's folder instead
        ParamEntity param = (ParamEntity) started.intent.getSerializableExtra("param");
        param.setPath(dir.getPath());
        started.intent.putExtra("param", param);

        MyLFilePickerActivity picker = Robolectric.buildActivity(MyLFilePickerActivity.class, started.intent).setup().get();
        idle();
        RecyclerView list = picker.findViewById(R.id.recylerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("sub", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.btn_addbook).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList(song.getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("paths"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
