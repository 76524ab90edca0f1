/*
 * Per-week aggregate holding a week label, average_week_rate and fetal_move_times.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class HateRateWeekInfo {
	public String week;
	public int average_week_rate;
	public int fetal_move_times;
}
