/*
 * Reacts to connectivity-change broadcasts: whenever a network is available it starts
 * FetalListUploader.uploadAll, and when the connection is Wi-Fi it also records an event log
 * entry. Broadcasts with other actions are ignored.
 */
package com.daltalix.angelsounds.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daltalix.angelsounds.log.EventLog;
import com.daltalix.angelsounds.helper.FetalListUploader;
import com.daltalix.angelsounds.util.NetworkUtil;
import com.socks.library.KLog;

/**
 * app广播监听器，监听网络状态变化
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 当前有网络连接
            if (NetworkUtil.isNetworkAvailable(context)) {
                KLog.a("--------------------监听到有网络...");
                FetalListUploader.uploadAll(context, true, null);
            }
            // 当前是WiFi连接
            if (NetworkUtil.isWifi(context)) {
                EventLog.log("FetalListActivity.upload_fhr_list");
                KLog.a("--------------------监听到有WIFI网络...");
            }
        }
    }

}
