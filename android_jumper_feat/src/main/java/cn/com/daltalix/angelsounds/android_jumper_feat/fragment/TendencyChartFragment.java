/*
 * Hosts three chart tabs, for day, week and a custom range, in a TabHost kept in step with a
 * ViewPager by TabsAdapter. The page listener tells the shared BaseActivity.slidingMenu whether to
 * ignore swipes on the pager. On tab 0 a swipe can open the menu, while on tabs 1 and 2 swipes
 * stay with the pager. onPause takes the pager off the ignored list, and onResume reapplies the
 * rule for the current page.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.BaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.TabsAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseFragment;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_Recorder_TabButton_;

public class TendencyChartFragment extends TopBaseFragment
{
	TabHost  tabHost;
	ViewPager  pager;
	TabsAdapter tabsAdapter;

	TabsAdapter.OnTabPageListener pageListener=new TabsAdapter.OnTabPageListener()
	{
		@Override
		public void onTabPageSelected(int location)
		{
			// For example, moving to tab 1 adds the pager and going back to tab 0 removes it. Any
			// location other than 0, 1 or 2 changes nothing.
			if(location==0) {//第0个tab
				BaseActivity.slidingMenu.removeIgnoredView(pager);
			} else if(location==1) {//第一个tab
				BaseActivity.slidingMenu.addIgnoredView(pager);
			} else if(location==2) {//第2个tab
				BaseActivity.slidingMenu.addIgnoredView(pager);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.fragment_tendency_chart, parent, false);
		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setTitleText(R.string.chart_title);
		setLeftButtonToggle();

		tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);   
		// A TabHost found by id rather than hosted by a TabActivity needs setup() before any tab
		// is added.
		tabHost.setup();   
		pager=(ViewPager)contentView.findViewById(R.id.pager_chart);
		tabsAdapter=new TabsAdapter(this, tabHost, pager, pageListener);

		View leftLable = Item_Recorder_TabButton_.create(getActivity(),getResources().getString(R.string.chart_day));
		// The order of the addTab calls fixes the day, week and custom tabs at locations 0, 1 and
		// 2, which pageListener relies on.
		tabsAdapter.addTab(tabHost.newTabSpec("left").setIndicator(leftLable),TendencyChart_dayFragment_.class, null);
		View cententLable =Item_Recorder_TabButton_.create(getActivity(),getResources().getString(R.string.chart_week));
		tabsAdapter.addTab(tabHost.newTabSpec("centent").setIndicator(cententLable), TendencyChart_weekFragment_.class, null);
		View textLable = Item_Recorder_TabButton_.create(getActivity(),getResources().getString(R.string.chart_defined));  
		tabsAdapter.addTab(tabHost.newTabSpec("right").setIndicator(textLable),TendencyChart_customFragment_.class, null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Restores what onPause cleared, for the tab that is still selected.
		pageListener.onTabPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		BaseActivity.slidingMenu.removeIgnoredView(pager);
	}
}
