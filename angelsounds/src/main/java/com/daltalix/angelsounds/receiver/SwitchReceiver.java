/*
 * On any broadcast it closes every activity tracked by ActivityCollector and then starts
 * FetalRecordActivity_ afresh.
 */
package com.daltalix.angelsounds.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltalix.angelsounds.activity.monitor.fetal.FetalRecordActivity_;
import com.daltalix.angelsounds.manager.ActivityCollector;

/**
 * 关闭所有界面并重新打开胎心记录界面
 */
public class SwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent resetintent = new Intent(context, FetalRecordActivity_.class);
        if (resetintent != null) {
            ActivityCollector.getInstance().finishAll();
            // The context handed to a receiver is not an activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            resetintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(resetintent);
        }
    }

}
