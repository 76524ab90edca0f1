/*
 * Data holder for a video URL, an image URL and text content, keyed by id.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class FindFHRinfo {
	public int id;
	public String videoUrl;
	public String content;
	public String imgUrl;
}
