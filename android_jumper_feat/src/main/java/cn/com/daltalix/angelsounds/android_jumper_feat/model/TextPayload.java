/*
 * Carries the message text, set once when the object is built.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.model;

/**
 * Hides the loading dialog and toasts text (null = server_error_string).
 */
public class TextPayload {
	public String text;

	public TextPayload(String text) {
		this.text = text;
	}
}
