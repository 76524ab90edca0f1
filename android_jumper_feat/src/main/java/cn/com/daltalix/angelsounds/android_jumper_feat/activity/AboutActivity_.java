/*
 * Builds the about screen in order: base setup, the activity_about layout, the about_version view,
 * then AboutActivity.initViews, which needs that view bound before it writes the version text.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

/**
 * Sets the layout, binds the version text, then runs AboutActivity's setup.
 */
public final class AboutActivity_ extends AboutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionText = (TextView) findViewById(R.id.about_version);
        initViews();
    }
}
