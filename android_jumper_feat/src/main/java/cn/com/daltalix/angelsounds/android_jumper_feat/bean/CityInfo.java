/*
 * Holds one city's fields and returns city_name, abbrev and id through the overridden BaseCityInfo
 * accessors; province_id has no accessor here.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class CityInfo extends BaseCityInfo {
	public int id;
	public int province_id;
	public String city_name;
	public String abbrev;

	@Override
	public String getName() {
		return city_name;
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
