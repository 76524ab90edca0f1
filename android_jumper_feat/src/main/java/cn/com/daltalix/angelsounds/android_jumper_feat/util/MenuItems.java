/*
 * Builds a new list of menu titles on each call, resolved in the context's current language.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.content.Context;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {

	/**
	 * The side menu's titles in the order MenuFragment switches on: home, recordings, charts,
	 * baby, settings.
	 */
	public static List<String> getMenuItems(Context context) {
		int[] titles = {R.string.home_title, R.string.record_list_title, R.string.chart_title,
				R.string.babyinfo_title, R.string.set_title};
		List<String> items = new ArrayList<>();
		for (int title : titles) {
			items.add(context.getString(title));
		}
		return items;
	}
}
