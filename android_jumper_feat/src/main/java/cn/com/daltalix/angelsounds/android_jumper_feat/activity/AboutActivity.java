/*
 * Shows the app name, a space and the version name in versionText, under the about title with a
 * back button. Results are ignored, and both isEventBusEnabled and isSoftInputEnabled answer false
 * to TopBaseActivity.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends TopBaseActivity {

    TextView versionText;

    /**
     * versionText must already be bound, as AboutActivity_ does, or the setText call fails on a
     * null view.
     */
    void initViews() {
        setBackButton();
        setTitleText(R.string.about_title);
        versionText.setText(getString(R.string.app_name) + " " + MyApplication_.getInstance().getVersionName());
    }

    @Override
    public void handleResult(Result<?> result) {
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public boolean isSoftInputEnabled() {
        return false;
    }
}
