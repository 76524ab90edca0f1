/*
 * Plain activity base that, after the normal onCreate, tints the status bar with the app's top_bg
 * color and the navigation bar with opaque black through SystemBarTintManager; subclasses inherit
 * this tinting.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import android.app.Activity;
import android.os.Bundle;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class TransparentStateBarActivity extends Activity {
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
