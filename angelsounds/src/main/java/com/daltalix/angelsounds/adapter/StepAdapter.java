/*
 * Shows an array of help texts as a numbered list, one row per string. Rows are reused when the
 * recycled view has the right type, and the step number is taken from the position.
 */
package com.daltalix.angelsounds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daltalix.angelsounds.view.other.Item_ActivityFindFHRView;
import com.daltalix.angelsounds.view.other.Item_ActivityFindFHRView_;

/**
 * The numbered steps of the heartbeat help, one Item_ActivityFindFHRView row each.
 */
public class StepAdapter extends BaseAdapter {

    private final Context context;
    private final String[] steps;

    public StepAdapter(Context context, String[] steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        return steps.length;
    }

    @Override
    public String getItem(int position) {
        return steps[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is not reused; a new row is built instead.
        Item_ActivityFindFHRView itemView = convertView instanceof Item_ActivityFindFHRView
                ? (Item_ActivityFindFHRView) convertView : Item_ActivityFindFHRView_.build(context);
        // Positions start at 0 and the shown numbers at 1, so the first string is step 1.
        itemView.setNumber(position + 1);
        itemView.setTitleText(steps[position]);
        return itemView;
    }
}
