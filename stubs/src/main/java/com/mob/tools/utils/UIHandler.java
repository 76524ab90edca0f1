// Stand-in for MobTools' UIHandler: runs a Handler.Callback with a message on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class UIHandler {

    private UIHandler() {
    }

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        Message msg = Message.obtain();
        msg.what = what;
        return new Handler(Looper.getMainLooper()).post(() -> callback.handleMessage(msg));
    }
}
