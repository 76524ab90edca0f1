// Replacement for SlidingMenu's SlidingFragmentActivity: a support FragmentActivity whose window
// content is a SlidingMenu; setContentView fills the content (above) and setBehindContentView
// the menu (behind).
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        SlidingMenu menu = installedMenu();
        menu.setContent(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    @Override
    public void setContentView(View view) {
        installedMenu().setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        installedMenu().setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        SlidingMenu menu = installedMenu();
        menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    /**
     * Nothing here requires both views to be set; the library throws IllegalStateException after
     * onCreate unless setContentView and setBehindContentView were both called there.
     */
    private SlidingMenu installedMenu() {
        SlidingMenu menu = getSlidingMenu();
        if (menu.getParent() == null) {
            super.setContentView(menu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menu;
    }
}
