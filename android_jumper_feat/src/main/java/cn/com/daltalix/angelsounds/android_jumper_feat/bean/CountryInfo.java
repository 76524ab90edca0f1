/*
 * Top level of the place hierarchy. It maps the BaseCityInfo accessors onto country_Name, abbrev
 * and id, and holds its provinces in province_list.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

import java.util.ArrayList;

public class CountryInfo extends BaseCityInfo {
	public int id;
	public String country_Name;
	public String abbrev;
	public ArrayList<ProvinceInfo> province_list;

	@Override
	public String getName() {
		return country_Name;
	}

	@Override
	public String getPY() {
		return abbrev;
	}

	@Override
	public int getId() {
		return id;
	}

}
