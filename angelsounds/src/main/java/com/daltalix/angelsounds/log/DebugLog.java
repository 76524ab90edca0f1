/*
 * Keeps one shared Toast for status messages and logs each message through KLog. The toast is
 * created lazily from the app context and reused, and release drops it so the next show builds a
 * new one.
 */
package com.daltalix.angelsounds.log;

import android.widget.Toast;

import com.daltalix.angelsounds.util.ActivityUtil;
import com.socks.library.KLog;

/**
 * A status line over the screen (e.g. while the device reconnects), also written to the log.
 */
public class DebugLog {
    /**
     * Because one toast is reused, a new message replaces the visible text instead of queueing
     * behind the previous one.
     */
    private static Toast toast;

    public static void init() {
        if (toast == null) {
            toast = Toast.makeText(ActivityUtil.getContext(), "", Toast.LENGTH_LONG);
        }
    }

    public static void show(String message) {
        KLog.d(message);
        init();
        toast.setText(message);
        toast.show();
    }

    public static void dismiss() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void release() {
        dismiss();
        // Setting it to null makes the next show or init create a fresh toast.
        toast = null;
    }
}
