// Stand-in for the fetal-heart device SDK's device listener (see FetalHeartManager): a Bluetooth
// device has connected to the phone as a headset, so it can be offered for monitoring.
package com.daltalix.fetalheart.listener;

import android.bluetooth.BluetoothDevice;

public interface FetalDeviceListener {
    void onDeviceFound(BluetoothDevice device);
}
