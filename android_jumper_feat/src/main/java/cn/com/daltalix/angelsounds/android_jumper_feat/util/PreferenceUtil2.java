package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, in the default shared preferences (the store utils.PreferenceUtil uses too).
 */
public class PreferenceUtil2 {

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static String getString3(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean3(Context context, String key) {
		return getBoolean2(context, key, false);
	}

	public static boolean getBoolean2(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}
}
