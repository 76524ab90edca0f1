/*
 * A tab button that keeps its label in a field and copies it into the text view through
 * refreshText once that view exists. The label constructor also makes the button an equal-weight,
 * centred child of a LinearLayout.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Item_Recorder_TabButton extends LinearLayout {

    TextView text;

    String label;

    public Item_Recorder_TabButton(Context context) {
        super(context);
    }

    public Item_Recorder_TabButton(Context context, String label) {
        super(context);
        initLayout();
        this.label = label;
    }

    void initLayout() {
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        param.gravity = Gravity.CENTER;
        setLayoutParams(param);
    }

    void refreshText() {
        text.setText(label);
    }
}
