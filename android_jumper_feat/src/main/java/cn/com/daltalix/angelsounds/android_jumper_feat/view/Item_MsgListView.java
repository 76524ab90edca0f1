/*
 * A message list row showing a relative time and a message body. Both TextViews stay null until
 * Item_MsgListView_ binds them after inflation.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.util.DateUtil;

public class Item_MsgListView extends LinearLayout {
    TextView time;
    TextView content;

    public Item_MsgListView(Context context) {
        super(context);
    }

    public void setTime(String t) {
        // Concatenating with "" turns whatever formatRelativeDate returns into a String; a null
        // becomes the text "null".
        time.setText("" + DateUtil.formatRelativeDate(t));
    }

    public void setContent(String c) {
        content.setText(c);
    }

}
