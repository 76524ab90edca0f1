/*
 * Prepares the baby change screen: base setup, the activity_babychange layout, the pager_baby view
 * and a left_btn that finishes the activity, then BabyChangeActivity.initViews.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

/**
 * Sets the layout, binds the pager and the back button, then runs BabyChangeActivity's setup.
 */
public final class BabyChangeActivity_ extends BabyChangeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babychange);
        pager = (ViewPager) findViewById(R.id.pager_baby);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must come last, because initViews sets the adapter on pager and pager has to be bound
        // first.
        initViews();
    }
}
