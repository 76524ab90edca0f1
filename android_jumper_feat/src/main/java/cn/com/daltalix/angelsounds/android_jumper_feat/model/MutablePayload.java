/*
 * Carries the loading dialog's text; it can be built empty and filled later with setText.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.model;

/**
 * Shows the loading dialog with text (null or "" = the default dialog).
 */
public class MutablePayload {
	public String text;

	public MutablePayload() {
	}

	public MutablePayload(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
