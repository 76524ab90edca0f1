/*
 * Holds one push message's id, text and add time.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

/**
 * A push message; add_time is yyyy-MM-dd HH:mm:ss.
 */
public class PushMsgInfo {
	public int id;
	public String content;
	public String add_time;

	public String getContent() {
		return content;
	}
}
