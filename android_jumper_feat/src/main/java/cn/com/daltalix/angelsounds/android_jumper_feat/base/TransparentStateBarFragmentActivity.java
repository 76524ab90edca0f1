/*
 * FragmentActivity base with the same bar tinting as the plain activity base: status bar in
 * top_bg, navigation bar in opaque black, set in onCreate and inherited by subclasses.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class TransparentStateBarFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintManager s = new SystemBarTintManager(this);
		s.setStatusBarTintEnabled(true);
		s.setNavigationBarTintEnabled(true);
		s.setStatusBarTintColor(getResources().getColor(R.color.top_bg));
		s.setNavigationBarTintColor(0xff000000);
	}
}
