/*
 * Reads and writes three settings as strings through PrefUtil on ActivityUtil's context;
 * PrefUtil's empty default stands for a setting never made.
 */
package com.daltalix.angelsounds.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * App settings kept in the preferences: language, monitor mode (1 line, 2 Bluetooth) and the name
 * of the last connected device.
 */
public class LanguagePrefs {

    public static String getLanguage() {
        String language = PrefUtil.getString(ActivityUtil.getContext(), "language");
        // When unset, falls back to the system's language code, so the app follows the device
        // until a language is chosen.
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static void setLanguage(String language) {
        PrefUtil.putString(ActivityUtil.getContext(), "language", language);
    }

    public static int getMode() {
        String mode = PrefUtil.getString(ActivityUtil.getContext(), "mode");
        // Unset gives 0; setMode stores String.valueOf, so the stored text always parses back.
        return TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode);
    }

    public static void setMode(int mode) {
        PrefUtil.putString(ActivityUtil.getContext(), "mode", String.valueOf(mode));
    }

    public static String getDeviceName() {
        return PrefUtil.getString(ActivityUtil.getContext(), "device_name");
    }

    public static void setDeviceName(String name) {
        PrefUtil.putString(ActivityUtil.getContext(), "device_name", name);
    }
}
