/*
 * Caches the screen width in pixels from one activity; it stays 0 until init runs and is not
 * updated when the screen turns unless init runs again.
 */
package com.daltalix.angelsounds.view;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ViewUtil {
    private static int screenWidth;

    /**
     * Takes the screen size from the activity's display.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }
}
