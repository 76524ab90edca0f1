/*
 * Home screen fragment that must be attached to a FragmentChangeActivity. It keeps that activity
 * from onAttach, inflates the home layout into the inherited contentView and sets the title and
 * left toggle once the activity is created. checkBluetooth asks the activity whether Bluetooth is
 * on and opens the system Bluetooth settings screen if it is not.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseFragment;

public class HomeFragment extends TopBaseFragment {

	TextView title;
	TextView date;
	TextView week;
	LinearLayout front;
	private FragmentChangeActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity; checkBluetooth
		// depends on this reference.
		this.activity = (FragmentChangeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent and stored in contentView before delegating to
		// TopBaseFragment.onCreateView, whose result is returned.
		contentView = inflater.inflate(R.layout.activity_home, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitleText(R.string.home_title);
		setLeftButtonToggle();

	}

	/**
	 * Needs onAttach to have run first, since it calls the stored activity. No screen is opened
	 * when Bluetooth is already enabled.
	 */
	void checkBluetooth() {
		if (!activity.isBluetoothEnabled()) {
			this.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
