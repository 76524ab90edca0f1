/*
 * Menu screen that lists baby-info entries and opens an activity for the tapped one.
 * BabyInfoFragment_ binds listView and its click handler, then calls setupList. setupList sets the
 * title and fills the list from buildItems. onItemSelected maps the clicked position back to an
 * activity, so the order of items in buildItems and the case numbers must stay aligned.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.BabyChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FindfetalheartActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.BabyInfoAdapter;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseFragment;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyInfoFragment extends TopBaseFragment {

	ListView listView;
	private List<Map<String, Object>> items;
	private int[] icons = { R.drawable.babyinfo_bg1, R.drawable.babyinfo_bg2 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stores the inflated layout in the inherited contentView before delegating to
		// TopBaseFragment.onCreateView, whose result is returned.
		contentView = inflater.inflate(R.layout.fragment_care, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	void setupList() {
		setupTitle();
		listView.setAdapter(new BabyInfoAdapter(getActivity(), buildItems()));
	}

	/**
	 * Builds a new list on each call, each item a map with "text" and "image" keys for
	 * BabyInfoAdapter. Position 0 is always the baby-changes entry. Position 1 is the fetal-heart
	 * entry, present unless the language is "PL".
	 */
	public List<Map<String, Object>> buildItems() {
		items = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", getResources().getString(R.string.babys_changes));
		map1.put("image", icons[0]);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", getResources().getString(R.string.fetal_hert));
		map2.put("image", icons[1]);
		items.add(map1);
		// the fetal heart entry is hidden for the Polish language setting
		if (!"PL".equals(PreferenceUtil.getString("language", ""))) {
			items.add(map2);
		}

		return items;
	}

	void setupTitle() {
		setTitleText(R.string.babyinfo_title);
		setLeftButtonToggle();
	}

	/**
	 * Position 0 opens BabyChangeActivity_ and position 1 opens FindfetalheartActivity_. With the
	 * "PL" list there is only one row, so position 1 never occurs. The slide transition is applied
	 * after every click, including unmatched positions.
	 */
	void onItemSelected(int position) {
		switch (position) {
			case 0:
				Intent intent0 = new Intent(getActivity(), BabyChangeActivity_.class);
				if (MyApplication_.getInstance().isLoggedIn()) {
					// The "week" extra is added only for logged-in users. expected_week must be a
					// decimal integer string, or parseInt throws NumberFormatException.
					intent0.putExtra("week", Integer.parseInt(MyApplication_.getInstance().getUserInfo().expected_week));
				}
				startActivity(intent0);
				break;
			case 1:
				startActivity(new Intent(getActivity(), FindfetalheartActivity_.class));
				break;

			default:
				break;
		}
		// Runs after startActivity so that it sets the animation for the transition just started.
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
