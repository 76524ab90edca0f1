// Stand-in for the fetal-heart device SDK's connect listener (see FetalHeartManager): success of
// a Bluetooth connect, or the failure or loss of an input, from the line (true) or Bluetooth.
// Called on the main thread.
package com.daltalix.fetalheart;

import android.bluetooth.BluetoothDevice;

public interface FetalConnectListener {
    void onConnectSuccess(BluetoothDevice device);

    void onConnectFail(boolean isFromLine);
}
