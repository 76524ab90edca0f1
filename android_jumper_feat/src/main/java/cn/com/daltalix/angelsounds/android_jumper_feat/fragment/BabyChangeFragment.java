/*
 * Shows one pregnancy week's baby data. Lifecycle order matters: the subclass BabyChangeFragment_
 * sets pregnancyService in onCreate and binds the views in onViewCreated, and only after both does
 * onActivityCreated call loadInfo. loadInfo asks the service for the week after the "args"
 * argument and hands it an InfoResponseListener. When the reply arrives, failure cases are posted
 * to the application event bus as TextPayload messages, and a success posts Reserved and fills the
 * views through showInfo. The getView() check lets a reply that arrives after the view is
 * destroyed skip the view update.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.Reserved;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.BabyChangeInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JustifyTextView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.CircleImageView;
import com.android.volley.Response;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BabyChangeFragment extends Fragment {
	TextView weightText;
	TextView widthText;
	TextView dataText;
	JustifyTextView contentText;
	CircleImageView photoView;
	/**
	 * Zero-based week index taken from the "args" argument. It stays 0 when no arguments are set.
	 */
	int week = 0;
	ApiService pregnancyService;
	/**
	 * Tracks the latest setUserVisibleHint value and is passed along with each request.
	 */
	boolean userVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_babychange, container, false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			this.userVisible = isVisibleToUser;
		} else {
			this.userVisible = isVisibleToUser;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			week = getArguments().getInt("args");
		}
		// Runs here and not in onCreateView because the views and pregnancyService are only set by
		// BabyChangeFragment_ before this point.
		loadInfo(week);
	}

	public void showInfo(BabyChangeInfo bci) {
		weightText.setText(getString(R.string.week_baby_change_text1, bci.babyWeight));
		widthText.setText(getString(R.string.week_baby_change_text2, bci.babyLength));
		dataText.setText(getString(R.string.week_baby_change_text3, bci.expected_days));
		contentText.setText(bci.content + "");
		ImageLoader.getInstance().displayImage(bci.imgUrl, photoView,
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc().build());
	}

	/**
	 * Converts the zero-based index to the requested week: args 0 requests week 1, args 39
	 * requests week 40. A logged-out user is sent as user id 0 and not as a real account id.
	 */
	void loadInfo(int week) {
		if (MyApplication_.getInstance().isLoggedIn()) {
			pregnancyService.getBabyChanges(week + 1, MyApplication_.getInstance().getUserInfo().id,
					new InfoResponseListener(), userVisible);
		} else {
			pregnancyService.getBabyChanges(week + 1, 0, new InfoResponseListener(), userVisible);
		}

	}

	class InfoResponseListener<T> implements Response.Listener<T> {

		boolean handled = false;

		public InfoResponseListener() {
			super();
		}

		/**
		 * The response is cast unchecked to Result<BabyChangeInfo>. The checks run in order and
		 * each returns early. A missing result posts the no-server string. A null or empty data
		 * list posts the server's msgbox text.
		 */
		@Override
		public void onResponse(T response) {
			Result<BabyChangeInfo> result = (Result<BabyChangeInfo>) response;
			if (AppUtil.isResultNull(result)) {
				MyApplication_.getInstance().eventBus.post(new TextPayload(
						MyApplication_.getInstance().getResources().getString(R.string.bus_no_server)));
				return;
			}
			if (AppUtil.isResultDataNull(result)) {
				MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
				return;
			}
			if (AppUtil.isResultDataEmpty(result)) {
				MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
				return;
			}
			// Any status other than 1 that passes the checks above is dropped without a message.
			// On status 1 only the first list item is shown.
			if (result.msg == 1) {
				MyApplication_.getInstance().eventBus.post(new Reserved());
				BabyChangeInfo bci = result.data.get(0);
				// Reserved is posted even when the fragment's view is gone; only the view update is
				// skipped.
				if (getView() != null) {
					showInfo(bci);
				}
			}
		}
	}

}
