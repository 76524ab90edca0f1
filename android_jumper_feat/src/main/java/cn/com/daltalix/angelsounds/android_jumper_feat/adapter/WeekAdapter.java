/*
 * Shows each week string in the platform's single-choice row; the check appears only when the
 * ListView's choice mode is single.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Week labels, one checkable row each.
 */
public class WeekAdapter extends ArrayAdapter<String> {

    public WeekAdapter(List<String> weeks, Context context) {
        super(context, android.R.layout.simple_list_item_single_choice, weeks);
    }
}
