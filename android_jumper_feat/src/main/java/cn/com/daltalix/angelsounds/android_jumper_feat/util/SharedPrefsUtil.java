/*
 * Passes the boolean straight to PreferenceUtil.putBoolean, so it can be read back there under the
 * same key.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.content.Context;

import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

/**
 * Writes to the same store as PreferenceUtil, where "fhrmodel" is read.
 */
public class SharedPrefsUtil {

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceUtil.putBoolean(context, key, value);
	}
}
