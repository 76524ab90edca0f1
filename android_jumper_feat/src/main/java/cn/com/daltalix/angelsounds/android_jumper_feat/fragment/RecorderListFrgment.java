/*
 * Builds a two-page recordings screen in which a TabHost and a ViewPager are kept in step by
 * TabsAdapter. The local-list page is at position 0 and the cloud-list page is at position 1. When
 * the odd page is selected, the screen warns a logged-out user and takes the pager out of the
 * shared sliding menu's touch handling. Selecting page 0 or pausing the fragment hands the pager
 * back to the menu.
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
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.TabsAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseFragment;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_Recorder_TabButton_;

public class RecorderListFrgment extends TopBaseFragment {

	TabsAdapter tabsAdapter;
	TabHost tabHost;
	ViewPager pager;

	TabsAdapter.OnTabPageListener tabChangeListener = new TabsAdapter.OnTabPageListener() {

		@Override
		public void onTabPageSelected(int position) {
			// Tests the lowest bit, so only odd positions match. With two tabs that is position 1,
			// the cloud tab: 1 & 1 = 1, while 0 & 1 = 0.
			if ((position & 0x01) == 1) {
				if (!MyApplication_.getInstance().isLoggedIn()) {
					MyApplication_.getInstance().showToast(R.string.login_no_login);
				}
				// 设置不受侧滑菜单效果
				BaseActivity.slidingMenu.addIgnoredView(pager);
			} else {
				BaseActivity.slidingMenu.removeIgnoredView(pager);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_recorder_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText(R.string.record_list_title);
		setLeftButtonToggle();
		tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById must be set up before any tab is added to it.
		tabHost.setup();
		pager = (ViewPager) contentView.findViewById(R.id.pager);
		tabsAdapter = new TabsAdapter(this, tabHost, pager, tabChangeListener);
		// The order of addTab fixes the page positions: "left" (local) becomes 0 and "right"
		// (cloud) becomes 1, which the odd-position test in the listener depends on.
		tabsAdapter.addTab(
				tabHost.newTabSpec("left").setIndicator(Item_Recorder_TabButton_.create(this.getActivity(), getResources().getString(R.string.record_list_title1))),
				RecorderLocalListFragment_.class, null);
		tabsAdapter.addTab(
				tabHost.newTabSpec("right").setIndicator(Item_Recorder_TabButton_.create(this.getActivity(), getResources().getString(R.string.record_list_title2))),
				RecorderCloudListFragment_.class, null);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// BaseActivity.slidingMenu is static and shared, so leaving the pager on its ignore list
		// would outlast this screen.
		super.onPause();
		// 重置（不受侧滑菜单效果）
		BaseActivity.slidingMenu.removeIgnoredView(pager);
	}
}
