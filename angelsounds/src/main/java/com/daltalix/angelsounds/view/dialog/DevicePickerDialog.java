/*
 * Wraps a Dialog rather than extending one, and shows an ArrayAdapter of BluetoothDevice in its
 * list. A scanning caller calls refresh, then addDevice for each result while the list is open;
 * the adapter tells the list of each change. Setters return the picker for chaining, and hide
 * closes it without counting as a cancel.
 */
package com.daltalix.angelsounds.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

/**
 * Lists the devices a scan finds (by name, else address). Picking one closes the list and hands
 * the device to the select listener; cancel closes it and tells the cancel listener.
 */
public class DevicePickerDialog {

    private final Dialog dialog;
    private final TextView titleView;
    private final ArrayAdapter<BluetoothDevice> devices;
    private DeviceSelectListener selectListener;

    public DevicePickerDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_device_picker);
        titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        devices = new ArrayAdapter<BluetoothDevice>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                BluetoothDevice device = getItem(position);
                // getName may be null or empty for an unnamed device, which then shows its address
                // instead.
                view.setText(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName());
                return view;
            }
        };
        ListView listView = (ListView) dialog.findViewById(R.id.mListView);
        listView.setAdapter(devices);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss comes first, then the listener gets the picked device; no cancel
                // listener runs on this path.
                dialog.dismiss();
                if (selectListener != null)
                    selectListener.onDeviceSelected(devices.getItem(position));
            }
        });
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel rather than dismiss, so the cancel listener runs and then the dismiss
                // listener, just as after back or an outside touch.
                dialog.cancel();
            }
        });
    }

    public DevicePickerDialog setThemeColor(int colorRes) {
        titleView.setBackgroundColor(ContextCompat.getColor(dialog.getContext(), colorRes));
        return this;
    }

    /**
     * false keeps the list open on back and outside touches; the cancel button still closes it.
     */
    public DevicePickerDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DevicePickerDialog setOnCancelListener(final DialogCancelListener listener) {
        // Adapts the platform callback to DialogCancelListener, which takes no arguments.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        return this;
    }

    public DevicePickerDialog setOnDeviceSelectListener(DeviceSelectListener listener) {
        selectListener = listener;
        return this;
    }

    public DevicePickerDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Fires on every close: a pick, cancel, back or hide.
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }

    /**
     * Empties the list, so that the next scan fills it anew.
     */
    public void refresh() {
        // ArrayAdapter.clear also refreshes the shown list.
        devices.clear();
    }

    /**
     * Adds a device once; a device found again is not listed twice.
     */
    public void addDevice(BluetoothDevice device) {
        // getPosition compares by equals, which for BluetoothDevice compares addresses, so a
        // device reported by several scan results is listed once.
        if (devices.getPosition(device) < 0)
            devices.add(device);
    }

    public interface DialogCancelListener {
        void onCancel();
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(BluetoothDevice device);
    }
}
