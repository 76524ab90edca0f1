/*
 * Builds Item_ActivityFindFHRView rows through Item_ActivityFindFHRView_, setting each row's
 * number and title from the string array.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_ActivityFindFHRView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_ActivityFindFHRView_;

/**
 * Numbered steps, one row per text, numbered from 1.
 */
public class ItemListAdapter extends ArrayAdapter<String> {

    public ItemListAdapter(Context context, String[] items) {
        // ArrayAdapter wraps the array in a fixed-size list, so add and remove throw
        // UnsupportedOperationException.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item_ActivityFindFHRView row = convertView == null
                ? Item_ActivityFindFHRView_.build(getContext()) : (Item_ActivityFindFHRView) convertView;
        // Position 0 is numbered 1, and position 4 is numbered 5.
        row.setNumber(position + 1);
        row.setTitleText(getItem(position));
        return row;
    }
}
