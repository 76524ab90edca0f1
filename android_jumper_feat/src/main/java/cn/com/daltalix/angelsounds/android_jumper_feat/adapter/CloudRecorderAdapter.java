/*
 * Shows cloud recordings as Item_Recorder_View rows built by Item_Recorder_View_, each with its
 * type image, add time and average rate. setData clears the list and then reuses addData, so both
 * skip a null page.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.CloudRecorderInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_Recorder_View;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.Item_Recorder_View_;

import java.util.ArrayList;

/**
 * Cloud recordings, page after page: setData starts the list again, addData appends a page.
 */
public class CloudRecorderAdapter extends ArrayAdapter<CloudRecorderInfo> {

    public CloudRecorderAdapter(Context context, ArrayList<CloudRecorderInfo> records) {
        // The adapter gets a list of its own, so clear and addAll never change the caller's list.
        super(context, 0, new ArrayList<CloudRecorderInfo>());
        setData(records);
    }

    public void setData(ArrayList<CloudRecorderInfo> page) {
        clear();
        addData(page);
    }

    public void addData(ArrayList<CloudRecorderInfo> page) {
        if (page != null) {
            // addAll notifies the list view once for the whole page, not once per record.
            addAll(page);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so each of the three setters below must overwrite what the old
        // record showed.
        Item_Recorder_View row = convertView == null
                ? Item_Recorder_View_.build(getContext()) : (Item_Recorder_View) convertView;
        CloudRecorderInfo info = getItem(position);
        row.setCloudImage(info.type);
        row.setCloudTimeText(info.add_time);
        row.setAverageFHR(info.average_rate);
        return row;
    }
}
