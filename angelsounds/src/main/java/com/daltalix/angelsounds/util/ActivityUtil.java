/*
 * Holds one application context in a static field so that helpers taking no Context, such as
 * ToastUtil, FileStore, LanguagePrefs and PendingDeletes, can reach resources and preferences;
 * init must run before any of them is used. The version readers ask the package manager about the
 * app's own package, and the main screen is reached by a broadcast rather than by starting it
 * directly.
 */
package com.daltalix.angelsounds.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Keeps the application context for the helpers that take none, reads the app version, and opens
 * the main screen.
 */
public class ActivityUtil {
    /**
     * The broadcast that SwitchReceiver answers: it closes every screen and opens the main screen.
     */
    public static final String ACTION_SWITCH = "com.daltalix.angelsounds.action.SWITCH";

    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, not the one passed in, so an activity handed to init is
        // not held after it closes.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the main screen (FetalRecordActivity_) in place of the caller and every other screen.
     */
    public static void startMainActivity(Context context) {
        // setPackage limits delivery to this app's own receivers, so no other app gets the switch
        // broadcast.
        context.sendBroadcast(new Intent(ACTION_SWITCH).setPackage(context.getPackageName()));
    }

    /**
     * Opens the app again from its main screen, e.g. after a change of language.
     */
    public static void restart(Activity activity) {
        startMainActivity(activity);
    }
}
