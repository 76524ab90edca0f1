/*
 * Shows the pregnancy-week fragment inside mFrameLayout under a top bar with a back button and
 * title, and opts out of the event bus. afterViews creates the fragment, and showFragment adds it
 * only when it is not yet attached, committing the transaction either way.
 */
package com.daltalix.angelsounds.activity.monitor.fetal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.fragment.PregnancyWeekFragment;
import com.daltalix.angelsounds.fragment.PregnancyWeekFragment_;

public class PregnancyWeekActivity extends TopBaseActivity {
    private PregnancyWeekFragment weekFragment;

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initTopBar() {
        showLeftButton();
        setTopTitle(R.string.week_baby_change_title);
    }

    void afterViews() {
        // The null check keeps repeated calls from creating and adding a second fragment instance.
        if (weekFragment == null) {
            weekFragment = new PregnancyWeekFragment_();
            showFragment(weekFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        if (fragment == null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.mFrameLayout, fragment);
        }
        transaction.commit();
    }
}
