/*
 * Handles JPush broadcasts. A custom message becomes a local notification whose tap sends this
 * receiver's own pushAction broadcast. That broadcast, or an opened JPush notification, starts
 * MsgDetialActivity_ with the message id read from the JSON in EXTRA_EXTRA. Notification ids come
 * from a counter on MyApplication_, and notificationManager is fetched again for each
 * notification.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MsgDetialActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    /**
     * A tap on a notification built here sends this action, which onReceive handles in the same
     * branch as an opened JPush notification.
     */
    private String pushAction = "cn.com.daltalix.angelsounds.pulsh";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // The text of a custom message is not shown on its own, so it is posted as a local
            // notification.
            showNotification(message, context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || pushAction.equals(intent.getAction())) {
            String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent i = new Intent(context, MsgDetialActivity_.class);
            try {
                // If the JSON can't be parsed, the activity still starts, but without msg_id or
                // push.
                JSONObject json = new JSONObject(msg);
                i.putExtra("msg_id", json.getInt("id"));
                i.putExtra("push", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The context belongs to a receiver, not an activity, so starting an activity needs a
            // new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    @SuppressLint("NewApi")
    private void showNotification(String msg, Context context, Bundle bundle) {
        if (msg != null) {
            // The counter gives the notify id and the PendingIntent request code. Each
            // notification then has its own slot and its own pending intent, so a later one
            // doesn't replace an earlier one.
            int id = MyApplication_.getInstance().incrementCounter();
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int pos = msg.indexOf("|");
            int pos2 = msg.indexOf("|", pos + 1);
            // Text after the second '|' is shown. "a|b|hi" gives pos=1, pos2=3, content "hi". With
            // no '|' or only one, pos2 is -1 and the whole message is shown.
            String content = msg.substring(pos2 + 1);
            // A tap comes back to this receiver, which opens the message the extra's "id" names.
            Intent i = new Intent(pushAction);
            i.putExtra("msg", msg);
            i.putExtra(JPushInterface.EXTRA_EXTRA, bundle.getString(JPushInterface.EXTRA_EXTRA));
            // FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendIntent = PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_ONE_SHOT);
            Notification not = new Notification.Builder(context)
                    .setContentIntent(pendIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(content).build();
            // Sound, vibration and lights are added to the built notification's defaults.
            not.defaults |= Notification.DEFAULT_SOUND;
            not.defaults |= Notification.DEFAULT_VIBRATE;
            not.defaults |= Notification.DEFAULT_LIGHTS;
            notificationManager.notify(id, not);
        }
    }


}
