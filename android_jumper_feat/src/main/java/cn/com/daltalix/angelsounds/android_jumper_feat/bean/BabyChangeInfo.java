/*
 * Data holder for one week's baby description: the week number, the weight and length values, an
 * expected_days count, text content and an image URL. BabyChangeFragment reads the last five to
 * fill its views.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class BabyChangeInfo {
	public int id;
	public int week;
	public double babyWeight;
	public double babyLength;
	public int expected_days;
	public String content;
	public String imgUrl;
}
