/*
 * List fragment base that tints the host activity's status bar with top_bg and its navigation bar
 * with opaque black when the fragment is created, using the activity from getActivity.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class TransparentStateBarFragment extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		SystemBarTintManager s=new SystemBarTintManager(getActivity());
		s.setStatusBarTintEnabled(true);
		s.setNavigationBarTintEnabled(true);
		s.setStatusBarTintColor(getResources().getColor(R.color.top_bg));
		s.setNavigationBarTintColor(0xff000000);
		
	}
}
