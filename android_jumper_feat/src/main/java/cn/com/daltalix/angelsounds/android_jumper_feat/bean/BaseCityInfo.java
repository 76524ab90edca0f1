/*
 * Gives country and province records a shared name, PY and id accessor trio, so code that lists
 * places can treat each level the same way.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public abstract class BaseCityInfo {
	public abstract String getName();
	public abstract String getPY();
	public abstract int getId();
}
