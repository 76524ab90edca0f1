package com.daltalix.angelsounds.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    /**
     * The broadcast that SwitchReceiver answers: it closes every screen and opens the main screen.
     */
    public static final String ACTION_SWITCH = "com.daltalix.angelsounds.action.SWITCH";

    /**
     * Opens the main screen (FetalRecordActivity_) in place of the caller and every other screen.
     */
    public static void startMainActivity(Context context) {
        context.sendBroadcast(new Intent(ACTION_SWITCH).setPackage(context.getPackageName()));
    }

    /**
     * Opens the app again from its main screen, e.g. after a change of language.
     */
    public static void restart(Activity activity) {
        startMainActivity(activity);
    }
}
