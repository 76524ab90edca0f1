/*
 * Splash screen that makes the status bar translucent on API 19 and up, reports pause and resume
 * to JPushInterface, and in openNextScreen opens either the intro pages or the main screen and
 * then finishes. The intro opens only when the stored isOpen flag is false and the device language
 * is English, compared case-insensitively.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.com.daltalix.angelsounds.utils.PreferenceUtil;
import cn.jpush.android.api.JPushInterface;

public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	void openNext() {
		// Delegates so that a subclass override of openNextScreen is the one that runs.
		openNextScreen();
	}


	void openNextScreen() {
		if(!PreferenceUtil.getBoolean(StartActivity.this, "isOpen") && "EN".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())){
			startActivity(new Intent(StartActivity.this, SwitchActivity.class));
		} else {
			startActivity(new Intent(StartActivity.this, FragmentChangeActivity_.class));
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

	}

}
