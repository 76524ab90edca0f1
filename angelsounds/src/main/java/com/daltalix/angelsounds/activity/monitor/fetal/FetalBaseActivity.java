/*
 * Base for fetal-heart monitor screens: it passes scanned or reported Bluetooth devices to a
 * subclass and turns connection callbacks from FetalHeartManager into ready, lost or failed hooks.
 * onCreate must run first, because initManager gets the shared fetalManager and attaches both
 * listeners, and connectToDevice, the listener callbacks and handleConnectFailure all read it.
 * Devices whose scan record is unsupported are remembered in invalidDevices, and a later
 * successful connect to one of them reports isFirst as false. isDisconnected makes the failure
 * callback act once per attempt, and isPaused lets subclasses skip UI work while the screen is in
 * the background.
 */
package com.daltalix.angelsounds.activity.monitor.fetal;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.ble.BleActivity;
import com.daltalix.angelsounds.record.RecordController;
import com.daltalix.angelsounds.view.dialog.ConfirmDialog;
import com.daltalix.fetalheart.FetalConnectListener;
import com.daltalix.fetalheart.FetalHeartManager;
import com.daltalix.fetalheart.listener.FetalDeviceListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public abstract class FetalBaseActivity extends BleActivity {

    protected List<BluetoothDevice> scannedDevices = new ArrayList<BluetoothDevice>();
    /**
     * Created lazily on the first unsupported scan record, so it stays null until then; null and
     * empty both make every connected device count as first.
     */
    protected List<BluetoothDevice> invalidDevices;
    protected FetalHeartManager fetalManager;
    protected boolean isDisconnected;
    protected boolean isPaused;

    /**
     * Every device the manager reports goes to onDeviceSelected, the same hook that scan results
     * reach through handleDeviceData.
     */
    private void initManager() {
        fetalManager = FetalHeartManager.getInstance(this);
        fetalManager.setConnectListener(connectListener);
        fetalManager.setDeviceListener(new FetalDeviceListener() {
            @Override
            public void onDeviceFound(BluetoothDevice deviceName) {
                KLog.d("deviceName--------------->  " + deviceName.getName());
                onDeviceSelected(deviceName);
            }
        });
    }

    @Override
    protected void connectToDevice(BluetoothDevice device) {

        // Does nothing before onCreate has set the manager or when no device is given.
        if (device == null || fetalManager == null) return;

        // A monitor in progress is stopped before the new connection starts.
        if (RecordController.getInstance().isPlaying()) {
            RecordController.getInstance().stop();
        }

        // Cleared before connecting so the guard in onConnectFail does not swallow this attempt's
        // failure.
        isDisconnected = false;
        // Mode 2 is the branch handleConnectFailure checks to show the Bluetooth dialog or call
        // onBlueConnectFail if this attempt fails.
        fetalManager.setMode(2);
        fetalManager.connect(device);
    }

    public void onDeviceReady(BluetoothDevice device, boolean isFirst) {}

    @Override
    protected void handleDeviceData(BluetoothDevice ble, byte[] scanRecord) {
        // Unsupported devices are still offered to onDeviceSelected; they are only recorded. The
        // same device is added again on each repeat scan, since nothing checks for duplicates.
        if (!FetalHeartManager.isSupportedDevice(scanRecord)) {
            if (invalidDevices == null) {
                invalidDevices = new ArrayList<>();
            }
            invalidDevices.add(ble);
        }

        onDeviceSelected(ble);
    }

    @Override
    public void onDataReceived(byte[] packet) {

    }

    public abstract void onDeviceSelected(BluetoothDevice deviceName);

    protected void onConnectionLost(boolean isLineMode) {}

    @Override
    public boolean useEventBus() {
        return true;
    }

    private FetalConnectListener connectListener = new FetalConnectListener() {
        @Override
        public void onConnectSuccess(BluetoothDevice deviceName) {
            KLog.d("-----------------onConnectSuccess: " + deviceName.getName());
            isDisconnected = false;
            if (!isFinishing()) {
                showLoading(false);
                // Example: if device A was scanned with an unsupported record it sits in
                // invalidDevices, so connecting to A gives isFirst false; any device never flagged
                // gives true.
                boolean isFirst = invalidDevices == null || !invalidDevices.contains(deviceName);
                onDeviceReady(deviceName, isFirst);
            }
        }

        @Override
        public void onConnectFail(boolean isFromLine) {
            KLog.d("------------------isDisConnect: " + isDisconnected);
            KLog.d("-----------------onConnectFail: " + isFromLine);

            if (isFinishing() || isDisconnected) return;
            // Ignore repeated failure callbacks until the next connect attempt
            isDisconnected = true;
            RecordController.getInstance().setReceiving(false);
            // A manager that still reports a connection means a live link dropped and goes to
            // onConnectionLost; otherwise the attempt never connected and goes to
            // handleConnectFailure.
            if (fetalManager.isConnected()) {
                onConnectionLost(isFromLine);
                KLog.d("-----------------连接中断开。。。");
            } else {
                handleConnectFailure();
                KLog.d("-----------------未连接断开。。。");
            }
        }

    };

    /**
     * Releases the recorder, then chooses by the manager's mode. Mode 1 calls onLineConnectFail.
     * Mode 2 shows a dialog asking to turn Bluetooth on if it is off, or else calls
     * onBlueConnectFail. Any other mode only releases the recorder.
     */
    protected void handleConnectFailure() {
        RecordController.getInstance().release();
        if (fetalManager.getMode() == 1) {
            onLineConnectFail();
        } else if (fetalManager.getMode() == 2) {
            if (!isBleEnabled()) {
                new ConfirmDialog(mContext)
                        .setIconRes(R.mipmap.pic_26)
                        .setTitleRes(R.string.connection_failed)
                        .setMessageRes(R.string.hint_turn_ble)
                        .setStyle(2)
                        .showDialog();
            } else {
                onBlueConnectFail();
            }
        }
    }

    protected void onLineConnectFail() {}

    protected void onBlueConnectFail() {}

    @Override
    public void onConnected() { }

    @Override
    public String getTargetAddress() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scannedDevices != null) {
            scannedDevices.clear();
        }

        if (invalidDevices != null) {
            invalidDevices.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Subclasses read this flag to skip dialogs and resets while the activity is not in the
        // foreground.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }
}
