package com.h8.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.h8.util.PreferenceStore;

import java.util.Locale;

/**
 * The app's language: stored as the bare language code ("zh", "en", "de", "fr") under
 * PreferenceStore's key_language and put into the resources' configuration.
 */
public class LocaleUtil {

    /**
     * Stores the language of locale and switches the resources of context and of the app to it.
     */
    public static void setLocale(Context context, Locale locale) {
        PreferenceStore.getInstance(context);
        PreferenceStore.setLanguage(locale.getLanguage());
        applySavedLocale(context);
    }

    /**
     * Puts the saved language into the resources of context and of the app. Every screen calls
     * this when it is created, so the language chosen before a restart is the one shown.
     */
    public static void applySavedLocale(Context context) {
        PreferenceStore.getInstance(context);
        Locale locale = new Locale(PreferenceStore.getSavedLanguage());
        update(context.getResources(), locale);
        update(context.getApplicationContext().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
