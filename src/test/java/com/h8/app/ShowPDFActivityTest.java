package com.h8.app;

import android.app.Application;
import android.widget.TextView;

import com.h8.R;
import com.h8.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the settings' help opens the manual of the saved language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ShowPDFActivityTest {

    @Test
    public void helpOpensTheManualOfTheSavedLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app);
        PreferenceStore.setLanguage("fr"); // as the language switch left it before the restart
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.help_layout).performClick();
        settings.pause();

        ShowPDFActivity help = Robolectric.buildActivity(ShowPDFActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Aide", ((TextView) help.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(logged("PDFView", "opened help_fr.pdf: 1 pages"));
        assertTrue(logged("ShowPDFActivity", "loadComplete nbPages:1"));
        app.getSharedPreferences("my_prefs", 0).edit().clear().commit();
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
