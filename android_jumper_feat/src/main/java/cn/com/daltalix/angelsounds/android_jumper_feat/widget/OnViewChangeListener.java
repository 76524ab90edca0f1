package cn.com.daltalix.angelsounds.android_jumper_feat.widget;

/**
 * Told the page a SwitchLayout settles on; the number of pages means the user moved past the last.
 */
public interface OnViewChangeListener {
    void onViewChange(int whichScreen);
}
