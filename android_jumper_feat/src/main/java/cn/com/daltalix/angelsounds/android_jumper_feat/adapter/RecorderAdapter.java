/*
 * Shows local Recorders as Item_Recorder_View rows built by Item_Recorder_View_, each with its
 * image, add time, state and average.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_Recorder_View;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_Recorder_View_;

import java.util.ArrayList;
import java.util.List;

/**
 * Recordings kept on the phone, in the order of the list given. A null list shows no rows.
 */
public class RecorderAdapter extends ArrayAdapter<Recorders> {

    public RecorderAdapter(Context context, List<Recorders> recorders) {
        // The adapter keeps a list of its own, so clear and addAll never touch the caller's list.
        super(context, 0, new ArrayList<Recorders>());
        setData(recorders);
    }

    /**
     * Copies the entries, so a list the caller changes later must be passed in again to show.
     */
    public void setData(List<Recorders> recorders) {
        clear();
        if (recorders != null) {
            addAll(recorders);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so each of the four setters below must overwrite the old
        // record's value.
        Item_Recorder_View row = convertView == null
                ? Item_Recorder_View_.build(getContext()) : (Item_Recorder_View) convertView;
        Recorders r = getItem(position);
        row.setImage(r.image);
        row.setTimeText(r.addTime);
        row.setstate(r.state);
        row.setAverageFHR(r.average);
        return row;
    }
}
