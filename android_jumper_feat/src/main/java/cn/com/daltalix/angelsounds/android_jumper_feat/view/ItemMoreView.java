/*
 * Row layout with a top caption, an icon title, a second title and an optional check box, whose
 * setters write into those child views. The view fields are filled by ItemMoreView_ after it
 * inflates item_more_layout, so the setters work only after that binding.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemMoreView extends LinearLayout {
	public ItemMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemMoreView(Context context) {
        super(context);
    }
    
	/**
	 * Assigned in ItemMoreView_.onViewChanged; until then these are null.
	 */
	TextView titleTop;
    
    TextView title;
    
    TextView secondTitle;
    
    CheckBox checkBox;

	public void setTitleIcon(Drawable drawable, String value) {
		title.setText(value);
		title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}
	
	/**
	 * Hides with GONE so the caption takes no space, and keeps the old text when hidden.
	 */
	public void setTitleTopText(boolean visible, String value) {
		titleTop.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			titleTop.setText(value);
		}
	}
	
	public void setSecondTitle(String value) {
		secondTitle.setText(value);
	}
	
	public void setCheckBoxVisable(boolean visible) {
		// Hiding always clears the check as well.
		setCheckBoxState(visible, false);
	}
	
	public void setCheckBoxState(boolean visible, boolean isCheck) {
		checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
		// setChecked notifies any listener set through setCheckBoxChangeListener when the state
		// changes, so set the state before adding the listener to avoid a callback.
		checkBox.setChecked(isCheck);
	}
	
	public void setCheckBoxChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
		checkBox.setOnCheckedChangeListener(changeListener);
	} 
	
	public CheckBox getCheckBox() {
		return checkBox;
	}
	
}
