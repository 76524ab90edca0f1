/*
 * Data holder pairing a mobile number with a code and its addTime.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class PhoneCode {
	public int id;
	public String mobile;
	public String code;
	public String addTime;
}
