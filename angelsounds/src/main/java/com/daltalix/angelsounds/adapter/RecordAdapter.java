/*
 * Builds one list row per stored recording and hands row taps to the screen through two listener
 * interfaces. The screen creates the adapter over its record list and sets the listeners; getView
 * then fills each row from the record at that position. Each record's upload state picks which of
 * the two action views the row shows. The listeners are read when a tap happens, so they can be
 * set or replaced after the rows are built.
 */
package com.daltalix.angelsounds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The records list: start time, pregnancy week and length of each record. A record not yet on the
 * server offers its upload; an uploaded one offers its report.
 */
public class RecordAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater when no recycled row is given.
     */
    private final Context context;
    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private final List<FhrMonitorInfo> records;
    /**
     * Formats addTime as milliseconds since the epoch, in the device's locale and time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private OnUploadClickListener uploadClickListener;
    private OnReportClickListener reportClickListener;

    public RecordAdapter(Context context, List<FhrMonitorInfo> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        uploadClickListener = listener;
    }

    public void setOnReportClickListener(OnReportClickListener listener) {
        reportClickListener = listener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public FhrMonitorInfo getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every field below is set again so no value of the
        // row's earlier record stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        final FhrMonitorInfo record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(dateFormat.format(new Date(record.getAddTime())));
        // testTime is taken as seconds; for example 125 gives "02:05", and 3725 gives "62:05"
        // because the minutes have no upper limit.
        int seconds = record.getTestTime();
        // Locale.US keeps the digits ASCII whatever the device's language is.
        String length = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        ((TextView) convertView.findViewById(R.id.tvInfo)).setText((record.getPregnancyWeekStr() + "  " + length).trim());

        View uploadView = convertView.findViewById(R.id.tvUpload);
        View reportView = convertView.findViewById(R.id.tvReport);
        // The two views are set as opposites, so a row always shows exactly one of them.
        uploadView.setVisibility(record.unUpload() ? View.VISIBLE : View.GONE);
        reportView.setVisibility(record.unUpload() ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, so a recycled row's tap goes to the record it shows
        // now and not to the one it showed before.
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing while no listener is set.
                if (uploadClickListener != null) {
                    uploadClickListener.onUploadClick(record);
                }
            }
        });
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportClickListener != null) {
                    reportClickListener.onReportClick(record);
                }
            }
        });
        return convertView;
    }

    public interface OnUploadClickListener {
        void onUploadClick(FhrMonitorInfo record);
    }

    public interface OnReportClickListener {
        void onReportClick(FhrMonitorInfo record);
    }
}
