/*
 * A numbered list entry with a number label and justified text, both bound by
 * Item_ActivityFindFHRView_ after inflation.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Item_ActivityFindFHRView extends LinearLayout {

    TextView numberView;

    JustifyTextView contentView;

    public Item_ActivityFindFHRView(Context context) {
        super(context);
    }

    public void setNumber(int num) {
        // Concatenation produces a string, because setText with a bare int would be read as a
        // string resource id.
        numberView.setText(num + "");
    }

    public void setTitleText(String text) {
        contentView.setText(text);
    }

}
