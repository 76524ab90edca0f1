/*
 * Owns one screen's BLE work. The constructor binds BluetoothLeService, and once it is connected,
 * connect and the GATT calls go through it. Scan results and service binding reach the screen
 * through listener interfaces. The screen passes GATT broadcasts and adapter state changes back in
 * through onServicesDiscovered and onBluetoothStateChanged. release must be called when the screen
 * ends, since it stops scanning and unbinds.
 */
package com.daltalix.angelsounds.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

/**
 * BLE side of BleActivity: scans (results posted through the given handler), binds
 * BluetoothLeService for GATT connections, registers receivers for its JUMPER_ACTION_GATT_*
 * broadcasts and turns on notifications once the monitor's service is discovered.
 */
@SuppressLint("NewApi")
public class BleManager {

	public interface BleScanListener {
		void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

		/** True when the screen works without Bluetooth, so scanning does not ask to turn it on. */
		boolean isBleOptional();
	}

	public interface ServiceConnectListener {
		void onServiceConnected(BluetoothLeService service);
	}

	public interface AdapterOffListener {
		void onBluetoothOff();
	}

	private Activity activity;
	private Handler handler;
	private BluetoothAdapter adapter;
	private BluetoothLeService bleService;
	/**
	 * Address of the last device given to connect; the GATT lookups below use it.
	 */
	private String address;
	/**
	 * True only while a scan that startLeScan accepted is running.
	 */
	private boolean scanning;
	/**
	 * Whether bindService succeeded, so release unbinds only a service that was actually bound.
	 */
	private boolean bound;
	private BleScanListener scanListener;
	private ServiceConnectListener serviceConnectListener;
	private AdapterOffListener adapterOffListener;

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Results are passed through the given handler, so the listener runs on that handler's
			// thread and not on the thread of the scan callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked when the posted task runs, so results still queued after scanning
					// stopped are dropped.
					if (scanning && scanListener != null) {
						scanListener.onDeviceFound(device, rssi, scanRecord);
					}
				}
			});
		}
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bleService = ((BluetoothLeService.LocalBinder) service).getService();
			// The service is initialized before the listener hears of it, so the listener gets a
			// service that is ready to use.
			bleService.initialize();
			if (serviceConnectListener != null) {
				serviceConnectListener.onServiceConnected(bleService);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
	};

	public BleManager(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// BIND_AUTO_CREATE starts the service if it is not running; bleService stays null until
		// onServiceConnected.
		bound = activity.bindService(new Intent(activity, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void setScanListener(BleScanListener scanListener) {
		this.scanListener = scanListener;
	}

	public void setServiceConnectListener(ServiceConnectListener listener) {
		serviceConnectListener = listener;
	}

	public void setAdapterOffListener(AdapterOffListener listener) {
		adapterOffListener = listener;
	}

	public void registerGattReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("JUMPER_ACTION_GATT_CONNECTED");
		filter.addAction("JUMPER_ACTION_GATT_DISCONNECTED");
		filter.addAction("JUMPER_ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("JUMPER_ACTION_DATA_AVAILABLE");
		filter.addAction("JUMPER_ACTION_GATT_NOTIFY_SUCCESS");
		filter.addAction("JUMPER_ACTION_GATT_CLOSE_BLE");
		// The receiver hears only these six actions.
		activity.registerReceiver(receiver, filter);
	}

	public void unregisterGattReceiver(BroadcastReceiver receiver) {
		activity.unregisterReceiver(receiver);
	}

	public boolean isBluetoothEnabled() {
		return adapter != null && adapter.isEnabled();
	}

	public void requestEnableBluetooth() {
		activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
	}

	/** Called on the adapter's state broadcasts; scanning ends with the adapter. */
	public void onBluetoothStateChanged() {
		if (!isBluetoothEnabled()) {
			scanning = false;
			if (adapterOffListener != null) {
				adapterOffListener.onBluetoothOff();
			}
		}
	}

	public void setScanning(boolean value) {
		// A repeated request does nothing, so startLeScan is never called twice for the same
		// callback.
		if (value == scanning) {
			return;
		}
		if (!value) {
			// The flag is cleared even when the adapter is off, since no scan can still be running
			// then.
			scanning = false;
			if (isBluetoothEnabled()) {
				adapter.stopLeScan(scanCallback);
			}
		} else if (isBluetoothEnabled()) {
			// The flag takes startLeScan's result, so a scan the adapter refuses leaves it false.
			scanning = adapter.startLeScan(scanCallback);
		} else if (scanListener != null && !scanListener.isBleOptional()) {
			// With Bluetooth off, the user is asked to turn it on unless the listener says
			// Bluetooth is optional; scanning stays false and the scan does not start later by
			// itself.
			requestEnableBluetooth();
		}
	}

	public void connect(BluetoothDevice device) {
		setScanning(false);
		address = device.getAddress();
		if (bleService != null) {
			// If the service is not bound yet the address is still stored, but no connection is
			// tried.
			bleService.connect(address);
		}
	}

	/** Turns on notifications of the first notifying characteristic of the monitor's service. */
	public void onServicesDiscovered() {
		BluetoothGatt gatt = bleService == null ? null : bleService.getGattMap().get(address);
		BluetoothGattService service = gatt == null ? null : gatt.getService(BluetoothLeService.SERVICE_UUID);
		if (service == null) {
			return;
		}
		for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
			// Only the first characteristic with the notify property is enabled; any later ones
			// are left as they are.
			if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
				bleService.setNotification(characteristic, true);
				return;
			}
		}
	}

	public void disconnect() {
		BluetoothGatt gatt = bleService == null || address == null ? null : bleService.getGattMap().get(address);
		if (gatt != null) {
			// Only disconnects; the gatt object stays in the service's map.
			gatt.disconnect();
		}
	}

	public void release() {
		setScanning(false);
		if (bound) {
			activity.unbindService(serviceConnection);
			bound = false;
		}
		// The listeners are kept; only the service reference is dropped.
		bleService = null;
	}
}
