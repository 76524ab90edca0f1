/*
 * Fills a ViewPager with 40 pages, each a fresh BabyChangeFragment_ given its zero-based position
 * under "args", and opens on the page named by the "week" extra. BabyChangeActivity_ binds pager
 * before initViews runs, and initViews needs it.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import cn.com.daltalix.angelsounds.android_jumper_feat.base.FragmentBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.BabyChangeFragment_;

/**
 * The baby's changes, one BabyChangeFragment_ page per pregnancy week. The int extra "week" (the
 * weeks completed) picks the page of the week now running; without it the first week shows.
 */
public class BabyChangeActivity extends FragmentBaseActivity {

    /**
     * Pages 0 to 39, so the last page shows week 40.
     */
    private static final int WEEKS = 40;

    ViewPager pager;

    void initViews() {
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return WEEKS;
            }

            @Override
            public Fragment getItem(int position) {
                // Page p shows week p + 1: the fragment asks for its "args" plus one.
                Fragment page = new BabyChangeFragment_();
                Bundle args = new Bundle();
                args.putInt("args", position);
                page.setArguments(args);
                return page;
            }
        });
        // The extra is used as the page index as it is: a week value of 12 opens page 12, which
        // shows week 13. ViewPager clamps values outside 0 to 39 to the nearest page.
        pager.setCurrentItem(getIntent().getIntExtra("week", 0));
    }

    @Override
    public void handleResult(Result<?> result) {
    }
}
