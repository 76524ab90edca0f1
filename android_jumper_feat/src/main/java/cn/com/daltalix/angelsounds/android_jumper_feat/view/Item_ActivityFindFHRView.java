/*
 * Row view showing a number and a justified title, set through setNumber and setTitleText into its
 * two child view fields.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.util.JustifyTextView;

public class Item_ActivityFindFHRView extends LinearLayout {
	
	TextView fhrNumber;
	JustifyTextView titleText;
	
	public Item_ActivityFindFHRView(Context context) {
		super(context);
	}

	public void setNumber(int number) {
		// Converts to a string first, because TextView.setText(int) would treat the number as a
		// string resource id.
		fhrNumber.setText(number+"");
	}
	
	public void setTitleText(String title) {
		titleText.setText(title);
	}
}
