package cn.com.daltalix.angelsounds.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class SwitchLanguageUntils {

	/**
	 * Stores the code (EN, RU, JP, CS, PL) under "language" and sets the app's locale to it.
	 */
	public static void switchLanguage(Context context, String code) {
		PreferenceUtil.putString("language", code);
		Locale locale = new Locale("JP".equals(code) ? "ja" : code.toLowerCase(Locale.ROOT));
		Resources resources = context.getApplicationContext().getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
