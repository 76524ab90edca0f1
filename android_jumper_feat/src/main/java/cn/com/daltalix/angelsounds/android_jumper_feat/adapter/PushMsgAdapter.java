/*
 * Wraps push messages in Item_MsgListView rows built by Item_MsgListView_, showing add_time as it
 * arrives and the text from getContent.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.PushMsgInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_MsgListView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_MsgListView_;

import java.util.ArrayList;

/**
 * Push messages, each row its time and its text. A null list shows no rows.
 */
public class PushMsgAdapter extends ArrayAdapter<PushMsgInfo> {

    public PushMsgAdapter(Context context, ArrayList<PushMsgInfo> messages) {
        // The adapter keeps a list of its own, so clear and addAll never touch the caller's list.
        super(context, 0, new ArrayList<PushMsgInfo>());
        setData(messages);
    }

    /**
     * Replaces every row; clear and addAll each notify the list view.
     */
    public void setData(ArrayList<PushMsgInfo> messages) {
        clear();
        if (messages != null) {
            addAll(messages);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item_MsgListView row = convertView == null
                ? Item_MsgListView_.build(getContext()) : (Item_MsgListView) convertView;
        // The raw yyyy-MM-dd HH:mm:ss string goes to the row unformatted.
        row.setTime(getItem(position).add_time);
        row.setContent(getItem(position).getContent());
        return row;
    }
}
