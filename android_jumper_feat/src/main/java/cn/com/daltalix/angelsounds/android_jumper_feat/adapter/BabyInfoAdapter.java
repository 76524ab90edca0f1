/*
 * Binds each map to one item_babyinfo row: "text" becomes the row's text, and "image", a drawable
 * resource id, becomes its background.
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
import java.util.Map;

/**
 * Baby info entries: each map gives the row's "text" and its background drawable "image".
 */
public class BabyInfoAdapter extends ArrayAdapter<Map<String, Object>> {

    public BabyInfoAdapter(Context context, List<Map<String, Object>> items) {
        // The resource id 0 is never used, because getView inflates its own rows.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and item_babyinfo's root must be a TextView for either cast to
        // work.
        TextView row = convertView == null ? (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_babyinfo, parent, false) : (TextView) convertView;
        row.setText((String) getItem(position).get("text"));
        // The value must be an Integer; a map without "image" fails when the null is unboxed.
        row.setBackgroundResource((Integer) getItem(position).get("image"));
        return row;
    }
}
