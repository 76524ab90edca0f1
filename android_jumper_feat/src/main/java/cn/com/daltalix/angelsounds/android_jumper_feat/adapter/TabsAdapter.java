/*
 * Keeps two parallel lists, one fragment class and one argument Bundle per tab, and their index is
 * both the tab index and the page index. The constructor makes itself the TabHost listener, the
 * pager's adapter and a page listener, so tabs must be added through addTab. A tab click moves the
 * pager, and the page change selects the tab. That tab change asks for the page already shown,
 * which ends the loop.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a TabHost to a ViewPager of child fragments: a tab click turns the page, a swipe selects
 * the tab, and each page change is passed to the OnTabPageListener.
 */
public class TabsAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final OnTabPageListener pageListener;
    /**
     * Same length and order as fragmentArgs and as the tabs in tabHost.
     */
    private final List<Class<?>> fragmentClasses = new ArrayList<Class<?>>();
    private final List<Bundle> fragmentArgs = new ArrayList<Bundle>();

    public interface OnTabPageListener {
        void onTabPageSelected(int position);
    }

    public TabsAdapter(Fragment host, TabHost tabHost, ViewPager viewPager, OnTabPageListener pageListener) {
        // The child fragment manager keeps the pages inside the host fragment. The host must be
        // attached, since context comes from getActivity.
        super(host.getChildFragmentManager());
        this.context = host.getActivity();
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.pageListener = pageListener;
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        // The pager shows the page, so each tab's own content is an empty view.
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(context);
            }
        });
        // The lists grow before tabHost.addTab, so getCount already counts the new tab when adding
        // a first tab fires onTabChanged.
        fragmentClasses.add(fragmentClass);
        fragmentArgs.add(args);
        tabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for a position without a fragment yet. Fragment.instantiate needs the class
        // to be public, with a public no-argument constructor.
        return Fragment.instantiate(context, fragmentClasses.get(position).getName(), fragmentArgs.get(position));
    }

    @Override
    public void onTabChanged(String tabId) {
        // tabId is ignored; the current tab's index picks the page.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
        // Runs for swipes and, through onTabChanged, for tab clicks too, so pageListener hears
        // every page change and must not be null.
        pageListener.onTabPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
