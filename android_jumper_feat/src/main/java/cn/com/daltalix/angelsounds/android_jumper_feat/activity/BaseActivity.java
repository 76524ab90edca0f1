/*
 * Publishes each instance's sliding menu through a static field once SlidingFragmentActivity has
 * set the menu up.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Sliding-menu activity base. The menu of the latest instance is kept in the static slidingMenu,
 * so fragments can tell it which views to ignore.
 */
public class BaseActivity extends SlidingFragmentActivity {

    public static SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only after super.onCreate, which prepares the menu; every new instance overwrites
        // the previous value.
        slidingMenu = getSlidingMenu();
    }
}
