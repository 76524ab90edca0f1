/*
 * Base activity for screens that find, connect to and receive data from a BLE device. onCreate
 * registers an adapter-state receiver and, when BLE is supported, builds a BleManager that reports
 * scan results to onDeviceFound and hands the service's GATT broadcasts to gattReceiver. A scan
 * result either connects at once when its address equals getTargetAddress or is listed in a
 * DevicePickerDialog for the user to choose from. The connected, data and disconnected broadcasts
 * then drive updateStatus and the abstract onConnected and onDataReceived hooks, and onDestroy
 * tears the manager down.
 */
package com.daltalix.angelsounds.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.util.DensityUtil;
import com.daltalix.angelsounds.view.dialog.DevicePickerDialog;
import com.socks.library.KLog;

@SuppressLint("NewApi")
public abstract class BleActivity extends TopBaseActivity implements BleManager.BleScanListener {

	/**
	 * Current device: set when connecting or when a scan result matches an exact target name;
	 * while it is null, setDiscovering(true) shows the searching status.
	 */
	protected BluetoothDevice device;
	private BleManager bleManager;
	private BluetoothStateReceiver stateReceiver;
	protected BluetoothLeService bleService;
	/**
	 * Built on the first showDevicePicker call with Bluetooth on and reused afterwards; null until
	 * then, which the dialog helpers check for.
	 */
	private DevicePickerDialog devicePicker;
	/**
	 * True from devicePicker.show until the dismiss listener runs; while true, a result with the
	 * target address is listed rather than connected.
	 */
	private boolean dialogShowing;
	/**
	 * Main-looper handler, so the delayed scan restart in startDiscoveryDelayed and BleManager's posts
	 * run on the UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * connected becomes true on the GATT connected broadcast and false on disconnect;
	 * connectPending is cleared on both and never set true in this class.
	 */
	protected boolean connectPending, connected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		registerBluetoothStateReceiver();
		initBleManager();
	}

	private void registerBluetoothStateReceiver() {
		stateReceiver = new BluetoothStateReceiver();
		registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	private void unRegisterBluetoothStateReceiver() {
		unregisterReceiver(stateReceiver);
	}

	private class BluetoothStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which matches no case; the turning states are ignored, so
			// only the settled off and on states act.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				// On either settled state the manager is told first, the status text changes, then
				// reconnectIfNeeded asks to enable Bluetooth or reopens the picker and scan.
				if (bleManager != null)
					bleManager.onBluetoothStateChanged();
				updateStatus(null, 12);
				reconnectIfNeeded();
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				break;
			case BluetoothAdapter.STATE_ON:
				if (bleManager != null)
					bleManager.onBluetoothStateChanged();
				updateStatus(null, 13);
				reconnectIfNeeded();
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				break;
			}
		}
	}

	private void initBleManager() {
		PackageManager pm = getPackageManager();
		// When the feature is absent or DensityUtil.isBleSupported says no, bleManager stays null;
		// isBleEnabled then returns false and the null checks skip the manager calls.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
		} else if (DensityUtil.isBleSupported(this)) {
			bleManager = new BleManager(this, handler);
			bleManager.setScanListener(this);
			// The manager registers gattReceiver here, and onDestroy hands it back for
			// unregistering.
			bleManager.registerGattReceiver(gattReceiver);
			bleManager.setServiceConnectListener(new BleManager.ServiceConnectListener() {

				@Override
				public void onServiceConnected(BluetoothLeService service) {
					bleService = service;
				}
			});

			bleManager.setAdapterOffListener(new BleManager.AdapterOffListener() {

				@Override
				public void onBluetoothOff() {
					 updateStatus(null, 11);
				}
			});
		} else {
			KLog.d("---------------------设备上不支持蓝牙");
		}
	}

	/**
	 * 没传目标地址和名称 弹出设备选择对话框.
	 */
	public void reconnectIfNeeded() {
		if (isScanSkipped())
			return;
		if (!isBleEnabled()) {
			if (bleManager != null)
				bleManager.requestEnableBluetooth();
		} else {
			// Worked cases: with the default null name and an address of "" the picker opens; with
			// a name set and isTargetNameExact false it opens too; with only an address set no
			// picker opens and the scan alone runs, so dispatchDeviceData can connect when that
			// address appears. Discovery restarts 200 ms later in every enabled case.
			if (TextUtils.isEmpty(getTargetName()) && TextUtils.isEmpty(getTargetAddress())
					|| !TextUtils.isEmpty(getTargetName()) && !isTargetNameExact()) {
				showDevicePicker();
			}
			startDiscoveryDelayed();
		}
	}

	protected TextView getStatusView() {
		return null;
	}

	/**
	 * 目标设备名称.
	 */
	public String getTargetName() {
		return null;
	}

	/**
	 * 为 true 时，名称与目标名称相同的设备直接作为当前设备.
	 */
	public boolean isTargetNameExact() {
		return false;
	}

	/**
	 * 扫描到这个地址的设备时直接连接.
	 */
	public abstract String getTargetAddress();

	protected boolean isScanSkipped() {
		return false;
	}

	@Override
	public boolean isBleOptional() {
		return false;
	}

	protected boolean isBleEnabled() {
		return bleManager != null ? bleManager.isBluetoothEnabled() : false;
	}

	protected void connectToDevice(BluetoothDevice device) {
		this.device = device;
		// Status 18 shows the connecting text; scanning stops after the connect request so no more
		// results arrive while linking.
		updateStatus(device.getAddress(), 18);
		if (bleManager != null)
			bleManager.connect(device);
		setDiscovering(false);
	}

	@Override
	public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Results without a name are dropped, so unnamed devices never reach the picker or the
		// address match.
		if (!TextUtils.isEmpty(device.getName())) {
			handleDeviceData(device, scanRecord);
			// An exact name match only records the device as current; it does not call
			// connectToDevice.
			if (TextUtils.equals(device.getName(), getTargetName()) && isTargetNameExact()) {
				rememberDevice(device, scanRecord);
			} else {
				dispatchDeviceData(device, scanRecord);
			}
		}
	}

	private void rememberDevice(BluetoothDevice device, byte[] scanRecord) {
		this.device = device;
		onDeviceData(device, scanRecord);
	}

	private void dispatchDeviceData(BluetoothDevice device, byte[] scanRecord) {
		// While the picker is open even the target address is only listed, leaving the choice to
		// the user; otherwise a matching address connects at once.
		if (dialogShowing) {
			handleDeviceData(device, scanRecord);
		} else if (TextUtils.equals(getTargetAddress(), device.getAddress())) {
			connectToDevice(device);
		} else {
			handleDeviceData(device, scanRecord);
		}
	}

	protected void handleDeviceData(BluetoothDevice device, byte[] scanRecord) {
		// isDeviceAccepted passes every device unless overridden, and devices are listed only once
		// the picker exists.
		if (isDeviceAccepted(device)) {
			if (devicePicker != null)
				showDeviceInDialog(device);
		}
	}

	private void onDeviceData(BluetoothDevice device, byte[] scanRecord) {
	}

	private void startDiscoveryDelayed() {
		// Starts discovery after a 200 ms delay.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setDiscovering(true);
			}
		}, 200);
	}

	protected void updateStatus(String address, int status) {
		String msg1 = "";
		// Codes 13 and 17 both show the searching text, 15 and 19 both refresh the picker and show
		// the connected text, 12 also hides the picker, and any other code leaves msg1 empty,
		// blanking the status view.
		switch (status) {
		case 13:
			msg1 = getString(R.string.searching_device);
			break;
		case 12:
			hideDialog();
			KLog.d("-----------------------手机关闭蓝牙");
			msg1 = getString(R.string.device_ble_no_open);
			break;
		case 17:
			msg1 = getString(R.string.searching_device);
			break;
		case 18:
			msg1 = getString(R.string.device_connecting);
			break;
		case 15:
			refreshDialog();
			msg1 = getString(R.string.device_connected);
			break;
		case 11:
			msg1 = getString(R.string.device_ble_no_open);
			break;
		case 16:
			KLog.d("-----------------------蓝牙断开连接 " + address);
			msg1 = getString(R.string.device_connection_interrupted);
			break;
		case 19:
			refreshDialog();
			msg1 = getString(R.string.device_connected);
			break;
		}
		if (getStatusView() != null)
			getStatusView().setText(msg1);
	}

	protected void hideDialog() {
		if (devicePicker != null)
			devicePicker.hide();
	}

	protected void refreshDialog() {
		if (devicePicker != null)
			devicePicker.refresh();
	}

	/**
	 * 蓝牙未开启时请求开启，否则显示设备选择对话框.
	 */
	public void showDevicePicker() {
		if (!isBleEnabled()) {
			if (bleManager != null)
				bleManager.requestEnableBluetooth();
		} else {
			// Built once and reused: its cancel listener stops scanning, its select listener
			// connects to the chosen device, and its dismiss listener clears dialogShowing.
			if (devicePicker == null) {
				devicePicker = new DevicePickerDialog(activity).setThemeColor(R.color.green_bg1).setCancelable(false)
						.setOnCancelListener(new DevicePickerDialog.DialogCancelListener() {
							@Override
							public void onCancel() {
								setDiscovering(false);
							}
						}).setOnDeviceSelectListener(new DevicePickerDialog.DeviceSelectListener() {
							@Override
							public void onDeviceSelected(BluetoothDevice device) {
								connectToDevice(device);
							}
						}).setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								dialogShowing = false;
							}
						});
			}
			devicePicker.show();
			dialogShowing = true;
			// Each show also schedules a fresh scan, so reopening the picker after a disconnect
			// starts listing devices again.
			startDiscoveryDelayed();
		}
	}

	public abstract void onConnected();

	public abstract void onDataReceived(byte[] data);

	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The service sends the address as a plain extra on state broadcasts and inside the
			// Bundle on data broadcasts; getStringExtra reads both, and it is null when a
			// broadcast carries none.
			final String address = intent.getStringExtra("address");
			if ("JUMPER_ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				bleManager.onServicesDiscovered();
			} else if ("JUMPER_ACTION_DATA_AVAILABLE".equals(action)) {
				Bundle bundle = intent.getExtras();
				// Read from the "data" key that BluetoothLeService.broadcastData fills from the
				// characteristic value.
				byte[] data = bundle.getByteArray("data");
				if (device != null)
					onDeviceData(device, data);
				if (address != null) {
					onDataReceivedWithAddress(data, address);
				}
				onDataReceived(data);
			} else if ("JUMPER_ACTION_GATT_CONNECTED".equals(action)) {
				KLog.d("-----------------------连接到蓝牙");
				// Order seen by subclasses: connected is already true and scanning stopped before
				// onConnected runs, while connectPending is cleared only after it returns.
				updateStatus(address, 15);
				connected = true;
				setDiscovering(false);
				onConnected();
				connectPending = false;
			} else if ("JUMPER_ACTION_GATT_DISCONNECTED".equals(action)) {
				KLog.d("-----------------------蓝牙断开");
				// After a disconnect the picker reopens, which requests Bluetooth if it is off or
				// otherwise restarts discovery; status 16 then shows the interrupted text.
				connectPending = false;
				connected = false;
				// 显示对话框
				showDevicePicker();
				updateStatus(address, 16);
			} else if ("JUMPER_ACTION_GATT_CLOSE_BLE".equals(action)) {
				ActivityCollector.getInstance().finishActivity(activity);
			} else if ("JUMPER_ACTION_GATT_NOTIFY_SUCCESS".equals(action)) {
				KLog.d("-----------------------写入据到蓝牙");
				// Sent by the service after a descriptor write succeeds, so status 19 marks
				// notifications as enabled.
				updateStatus(address, 19);
			}
		}
	};

	protected void onDataReceivedWithAddress(byte[] data, String address) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBluetoothStateReceiver();
		// Drops a scan restart still pending from startDiscoveryDelayed, which would need bleManager.
		handler.removeCallbacksAndMessages(null);
		if (bleManager != null) {
			// The GATT receiver is removed before disconnecting, so a later disconnect broadcast
			// is not handled by this closing activity.
			bleManager.unregisterGattReceiver(gattReceiver);
			bleManager.setScanning(false);
			bleManager.disconnect();
			bleManager.release();
			bleManager = null;
		}
	}

	protected void showDeviceInDialog(BluetoothDevice device) {
		if (devicePicker != null)
			devicePicker.addDevice(device);
	}

	protected boolean isDeviceAccepted(BluetoothDevice device) {
		return true;
	}

	protected void setDiscovering(boolean value) {
		// Status 17 appears only when turning scanning on with no current device, so a rescan
		// after a device is chosen keeps its status text.
		if (device == null && value)
			updateStatus(null, 17);
		bleManager.setScanning(value);
	}
}
