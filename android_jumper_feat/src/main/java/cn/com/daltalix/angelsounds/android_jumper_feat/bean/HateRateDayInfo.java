/*
 * Per-day aggregate with add_time, average_day_rate and fetal_move_times. Every field is public
 * and also has a matching getter/setter pair, so either access style reaches the same value.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class HateRateDayInfo {
	public String add_time;
	public int average_day_rate;
	public int fetal_move_times;
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public int getAverage_day_rate() {
		return average_day_rate;
	}
	public void setAverage_day_rate(int average_day_rate) {
		this.average_day_rate = average_day_rate;
	}
	public int getFetal_move_times() {
		return fetal_move_times;
	}
	public void setFetal_move_times(int fetal_move_times) {
		this.fetal_move_times = fetal_move_times;
	}
}
