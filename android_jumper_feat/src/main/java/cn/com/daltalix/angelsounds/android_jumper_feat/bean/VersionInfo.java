/*
 * Data holder for a release entry: remark, download URL, integer version number, app type and a
 * long creatTime.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class VersionInfo {
	public int id;
	public String remark;
	public String downloadUrl;
	public int versionNo;
	public int appType;
	public long creatTime;
}
