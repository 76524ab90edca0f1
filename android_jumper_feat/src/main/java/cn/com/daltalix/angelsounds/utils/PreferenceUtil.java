package cn.com.daltalix.angelsounds.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, in the default shared preferences. The calls without a Context (the
 * language, the server address) use the context given to init, which the application calls when
 * it starts; the others use the context they are given.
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

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}
}
