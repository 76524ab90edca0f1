/*
 * Inflates item_left_title rows with the inflater it is given and sets each row's text to the
 * title at that position.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import java.util.List;

/**
 * Side menu rows, one title each, in the order of the list given.
 */
public class LeftTitleAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;

    public LeftTitleAdapter(List<String> titles, LayoutInflater inflater, Context context) {
        // The resource id 0 is never used, because getView inflates the rows itself.
        super(context, 0, titles);
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the layout's root must be a TextView for the cast.
        TextView row = convertView == null
                ? (TextView) inflater.inflate(R.layout.item_left_title, parent, false) : (TextView) convertView;
        row.setText(getItem(position));
        return row;
    }
}
