/*
 * Checks that LocaleUtil.setLocale saves the language in PreferenceStore and switches the app's
 * strings, using the help string as the sample.
 */
package com.h8.locale;

import android.app.Application;

import com.h8.R;
import com.h8.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilTest {

    @Test
    public void setLocaleStoresTheBareLanguageCodeAndSwitchesTheResources() {
        Application app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app);
        LocaleUtil.setLocale(app, Locale.GERMAN);
        // Only the language part is saved, "de" for Locale.GERMAN.
        assertEquals("de", PreferenceStore.getSavedLanguage());
        assertEquals("Hilfe", app.getString(R.string.help));

        // The settings and the help screen compare the saved value with "zh", not "zh_CN".
        LocaleUtil.setLocale(app, Locale.CHINA);
        assertEquals("zh", PreferenceStore.getSavedLanguage());
        assertEquals("帮助", app.getString(R.string.help));
        // Clearing the my_prefs file at the end keeps the saved language out of later tests.
        app.getSharedPreferences("my_prefs", 0).edit().clear().commit();
    }
}
