package cn.com.daltalix.angelsounds.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings read without a Context (the language, the server address), in the default shared
 * preferences of the context given to init, which the application calls when it starts.
 */
public class PreferenceUtil {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
