/*
 * Data holder pairing an email or mobile number with a code and its addTime.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class VerificationInfo {
	public int id;
	public String email;
	public String code;
	public String addTime;
	public String mobile;
}
