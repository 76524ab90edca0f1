/*
 * Holds a showing flag and a selected index.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.model;

/**
 * Whether the selection shows for the played record, and its selected position (none after reset).
 */
public class SelectionState {
	private boolean showing;
	/**
	 * -1 stands for no selection, both at start and after reset.
	 */
	private int selected = -1;

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	public void reset() {
		selected = -1;
	}
}
