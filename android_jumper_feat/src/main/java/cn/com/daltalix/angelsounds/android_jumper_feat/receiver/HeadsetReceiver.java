/*
 * Reads the state extra of each headset plug broadcast and passes true or false to the listener
 * given at construction.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for Intent.ACTION_HEADSET_PLUG; tells the listener whether a wired headset is in.
 */
public class HeadsetReceiver extends BroadcastReceiver {

	public interface HeadsetListener {
		void onHeadsetStateChanged(boolean plugged);
	}

	private final HeadsetListener listener;

	public HeadsetReceiver(HeadsetListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			// 1 means plugged; 0, or no extra at all, means unplugged. The broadcast is sticky, so
			// it also arrives once right after registering.
			listener.onHeadsetStateChanged(intent.getIntExtra("state", 0) == 1);
		}
	}
}
