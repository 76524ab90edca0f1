/*
 * Middle level of the place hierarchy. It maps the BaseCityInfo accessors onto province_name,
 * abbrev and id, and links upward through country_id and downward through city_list.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

import java.util.ArrayList;

public class ProvinceInfo extends BaseCityInfo {
	public int id;
	public int country_id;
	public String province_name;
	public String abbrev;
	public ArrayList<CityInfo> city_list;

	@Override
	public String getName() {
		return province_name;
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
