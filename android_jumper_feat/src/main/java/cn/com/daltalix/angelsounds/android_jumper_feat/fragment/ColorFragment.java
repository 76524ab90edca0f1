/*
 * Fragment whose whole view is a RelativeLayout filled with one color resource. The resource id
 * survives recreation in two ways: setRetainInstance keeps the instance itself, and the id is also
 * written to the saved-state bundle and read back in onCreateView. When the system rebuilds the
 * fragment through the no-argument constructor, it starts as white and then restores the saved id.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

@SuppressLint("ValidFragment")
public class ColorFragment extends Fragment {

	/**
	 * Holds a color resource id, not a color value. It is resolved through getResources().getColor
	 * each time the view is built.
	 */
	private int mColorRes = -1;

	public ColorFragment(int colorRes) {
		super();
		mColorRes = colorRes;
		// 保存Fragment状态
		setRetainInstance(true);
	}

	/**
	 * White is the fallback whenever the fragment is created without an argument.
	 */
	public ColorFragment() {
		this(R.color.white);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A saved bundle overrides the constructor value, so a recreated fragment shows the color
		// it had before.
		if (savedInstanceState != null)
			mColorRes = savedInstanceState.getInt("mColorRes");

		int color = getResources().getColor(mColorRes);
		RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		relativeLayout.setBackgroundColor(color);
		return relativeLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mColorRes", mColorRes);
	}

}
