/*
 * Backs a list of languages with the caller's LanguageItem list, drawing each row as a
 * CheckedTextView that mirrors the item's selected flag. A tap rewrites the selected flags in that
 * list in place, redraws every row, then passes the tapped item's code to the listener. Because
 * the flags live in the shared list, the caller sees the new selection without being told.
 */
package com.daltalix.angelsounds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.bean.LanguageItem;
import com.daltalix.angelsounds.callback.LanguageSelectListener;

import java.util.List;

/**
 * The languages with the one in use checked; a tap checks the row and tells the listener its code.
 */
public class LanguageAdapter extends BaseAdapter {

    private final Context context;
    private final List<LanguageItem> items;
    /**
     * Optional; a tap with no listener set still changes the selection.
     */
    private LanguageSelectListener listener;

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setLanguageSelectListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LanguageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound below: text, check state and click listener are all set again,
        // so nothing of the row's old item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        }
        final LanguageItem item = items.get(position);
        CheckedTextView nameView = (CheckedTextView) convertView.findViewById(R.id.tvName);
        nameView.setText(item.nameRes);
        nameView.setChecked(item.selected);
        // A new listener on every bind, capturing this position's item; reusing the old one would
        // act on the row's previous item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (LanguageItem other : items) {
                    // Compares by identity: only the tapped object stays selected, and every other
                    // item is cleared.
                    other.selected = other == item;
                }
                // Redraws every row, so the row checked before the tap is cleared.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onLanguageSelected(item.code);
                }
            }
        });
        return convertView;
    }
}
