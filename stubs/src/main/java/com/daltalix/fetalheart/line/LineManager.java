// Stand-in for the fetal-heart device SDK's line manager: tells its listener when a cable (the
// Doppler's line out) is plugged into the headset jack or pulled out, from ACTION_HEADSET_PLUG.
// That broadcast is sticky, so register() also reports the state at that moment.
// isLinePlugged reads the same sticky broadcast.
package com.daltalix.fetalheart.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LineManager {
    private final Context context;
    private LineListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            if (listener == null) {
                return;
            }
            if (plugged) {
                listener.onLineStart();
            } else {
                listener.onLineStop();
            }
            listener.onLineStateChanged(plugged);
        }
    };

    public interface LineListener {
        void onLineStart();

        void onLineStop();

        void onLineStateChanged(boolean connect);
    }

    public LineManager(Context context) {
        this.context = context;
    }

    public void setListener(LineListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public static boolean isLinePlugged(Context context) {
        Intent state = context.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        return state != null && state.getIntExtra("state", 0) == 1;
    }
}
