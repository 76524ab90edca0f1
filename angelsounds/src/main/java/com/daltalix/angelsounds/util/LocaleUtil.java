/*
 * Applies the saved language code to resources; only text loaded afterwards changes, so views
 * already shown keep theirs until recreated.
 */
package com.daltalix.angelsounds.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtil {

    /**
     * Puts the saved language into the resources of the activity and of the app.
     */
    public static void updateLocale(Activity activity) {
        Locale locale = new Locale(LanguagePrefs.getLanguage());
        for (Resources res : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            // Edits a copy of the configuration, and the app's resources are updated too so toasts
            // from ToastUtil's application context use the language.
            Configuration config = new Configuration(res.getConfiguration());
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
