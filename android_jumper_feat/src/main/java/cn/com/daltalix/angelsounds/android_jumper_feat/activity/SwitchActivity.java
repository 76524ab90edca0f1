/*
 * Intro screen that makes the status bar translucent on API 19 and up, inflates the switch layout
 * and counts its child pages. A PageChangeListener on the SwitchLayout receives each page index.
 * When the index is past the last child and differs from currentPage, the listener opens the main
 * screen and finishes this activity.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.widget.OnViewChangeListener;
import cn.com.daltalix.angelsounds.android_jumper_feat.widget.SwitchLayout;

/**
 * Shows intro pages in a SwitchLayout and opens the main screen once the user moves past the last
 * one.
 */
public class SwitchActivity extends Activity {
	
	SwitchLayout switchLayout;
	/**
	 * Read once, right after the layout is set.
	 */
	int childCount;
	int currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.switch_activity);

		setupSwitchLayout();

	}

	private void setupSwitchLayout() {
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		childCount = switchLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
		}
		//切换监听；
		currentPage = 0;
		switchLayout.setOnViewChangeListener(new PageChangeListener());

	}
	
	private class PageChangeListener implements OnViewChangeListener {

		// Finishes once the user has moved past the last page
		@Override
		public void onViewChange(int whichScreen) {
			// Example with 3 pages: childCount-1 is 2, so only an index of 3 or more that also
			// differs from currentPage leads on to the main screen.
			if (whichScreen >= 0 && currentPage != whichScreen && whichScreen > childCount-1) {
				System.out.println("finish activity");
				startActivity(new Intent(SwitchActivity.this, FragmentChangeActivity_.class));
				SwitchActivity.this.finish();
			}
		}

	}


}
