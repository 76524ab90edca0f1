package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.content.Context;

/**
 * Writes to the same store as PreferenceUtil2, where "fhrmodel" is read.
 */
public class SharedPrefsUtil {

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceUtil2.putBoolean(context, key, value);
	}
}
