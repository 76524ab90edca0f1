/*
 * Bound service that holds the GATT connections and turns their asynchronous callbacks into
 * package-limited broadcasts that BleActivity's gattReceiver reads. A caller binds through
 * LocalBinder, calls initialize to obtain the adapter, then connect with a device address. Each
 * connection gets its own GattCallback tagged with that address and is kept in gattMap, and the
 * latest address becomes the current one that setNotification acts on. A connection triggers
 * service discovery after 100 ms, a successful descriptor write confirms notifications, and
 * unbinding closes every connection.
 */
package com.daltalix.angelsounds.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.ArrayMap;
import android.util.Log;

import com.socks.library.KLog;

import java.util.UUID;

/**
 * 蓝牙底层 连接
 *
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	public static final UUID SERVICE_UUID = UUID.fromString("CDEACB81-5235-4C07-8846-93A37EE6B86D");
	/**
	 * Created with the service on the main thread, so the delayed discoverServices call runs on
	 * that looper.
	 */
	private Handler handler = new Handler();
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	private final IBinder binder = new LocalBinder();
	/**
	 * One BluetoothGatt per device address. A repeated connect to the same address closes the
	 * earlier gatt and puts the new one in its place.
	 */
	private ArrayMap<String, BluetoothGatt> gattMap = new ArrayMap<String, BluetoothGatt>();
	/**
	 * Address of the latest connect call; getCurrentGatt looks up its gatt, and nothing here
	 * clears it on disconnect.
	 */
	private String connectedAddress;
	private NotifyListener notifyListener;

	/**
	 * 发送带设备地址的广播
	 */
	private void broadcastAction(String address, final String action) {
		final Intent intent = new Intent(action);
		// setPackage limits delivery to this app's own receivers; the address tells them which
		// connection the event came from.
		intent.setPackage(getPackageName());
		intent.putExtra("address", address);
		sendBroadcast(intent);
	}

	/**
	 * characteristic 值存在特征里面 ,最终转存到 Intent
	 */
	private void broadcastData(String address, final String action, final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);
		// The characteristic's current value goes into the Bundle under "data" beside the address,
		// which is how gattReceiver reads both.
		final byte[] data = characteristic.getValue();
		final Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putByteArray("data", data);
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * GATT 回调，把设备上异步操作的结果以广播发出.
	 */
	class GattCallback extends BluetoothGattCallback {

		/**
		 * Fixed at connect time, so every broadcast from this callback names the device it was
		 * created for, even after another address becomes current.
		 */
		private String address;

		public GattCallback(String address) {
			this.address = address;
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastData(address, "JUMPER_ACTION_DATA_AVAILABLE", characteristic);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		}

		// 发送数据
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Carries no address, unlike the other broadcasts sent from this callback.
				Intent intent = new Intent("JUMPER_ACTION_GATT_WRITE_SUCCESS");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// The connected broadcast goes out at once, while discovery is posted 100 ms later
				// on the handler instead of running inside this callback.
				connectionState = BluetoothProfile.STATE_CONNECTED;
				// 发布连接上的消息
				broadcastAction(address, "JUMPER_ACTION_GATT_CONNECTED");
				// Attempts to discover services after successful connection.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (gatt != null) {
							// 开始寻找服务
							gatt.discoverServices();
						}
					}
				}, 100);
				KLog.a("jdoe", "Connected to GATT server.");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connectionState = BluetoothProfile.STATE_DISCONNECTED;
				KLog.a("jdoe", "Disconnected from GATT server.");
				broadcastAction(address, "JUMPER_ACTION_GATT_DISCONNECTED");
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			// Only a successful write counts: the listener is told first, then the notify-success
			// broadcast goes out, which BleActivity shows as status 19.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (notifyListener != null)
					notifyListener.onNotifyEnabled();
				Intent intent = new Intent("JUMPER_ACTION_GATT_NOTIFY_SUCCESS");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery is only logged, so receivers never get the discovered broadcast
			// for that connection.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastAction(address, "JUMPER_ACTION_GATT_SERVICES_DISCOVERED");
			} else {
				KLog.e("jdoe", "onServicesDiscovered received: " + status);
			}
		}
	};

	public interface NotifyListener {
		void onNotifyEnabled();
	}

	public class LocalBinder extends Binder {
		// 返回当前服务的BluetoothLeService实例
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	public void setNotification(BluetoothGattCharacteristic characteristic, boolean isEnabled) {
		// Without an adapter or a gatt for connectedAddress the call only logs; a null
		// characteristic is ignored.
		if (bluetoothAdapter == null || getCurrentGatt() == null) {
			Log.d("jdoe", "BluetoothAdapter为空");
		} else {
			if (characteristic != null) {
				if (getCurrentGatt() != null)
					getCurrentGatt().setCharacteristicNotification(characteristic, isEnabled);
				// 获取这个UUID
				BluetoothGattDescriptor descriptor = characteristic
						.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				if (descriptor != null) {
					// 00002902 is the standard Client Characteristic Configuration descriptor;
					// writing the enable or disable value tells the peripheral to start or stop
					// notifying, and the result arrives in onDescriptorWrite.
					descriptor.setValue(isEnabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
							: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					getCurrentGatt().writeDescriptor(descriptor);
				}
			}
		}
	}

	/**
	 * 初始化 BluetoothManager 和 BluetoothAdapter.
	 */
	public boolean initialize() {
		// bluetoothManager is fetched once and kept, while the adapter is read again on every
		// call; a false result leaves connect refusing every address.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				KLog.d("jdoe", "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			KLog.d("jdoe", "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * 连接指定地址的设备.
	 */
	public boolean connect(final String gattAddress) {
		KLog.d("正在连接蓝牙-----------  " + gattAddress);
		if (bluetoothAdapter == null || gattAddress == null) {
			Log.w("jdoe", "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// getRemoteDevice throws IllegalArgumentException for a malformed address rather than
		// returning null.
		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(gattAddress);
		if (device == null) {
			Log.d("jdoe", "没有设备");

			return false;
		}
		// autoConnect is true, so the stack keeps trying in the background until the device is in
		// range instead of failing after a short timeout.
		BluetoothGatt bluetoothGatt = device.connectGatt(this, true, new GattCallback(gattAddress));

		BluetoothGatt previousGatt = gattMap.put(gattAddress, bluetoothGatt);
		// Closing the replaced gatt keeps one live connection per address; gatts stored under
		// other addresses stay open and in the map.
		if (previousGatt != null)
			previousGatt.close();
		KLog.d("连接成功到新设备：" + gattAddress);
		// A true result only means the request was issued; the outcome arrives later in
		// onConnectionStateChange.
		connectedAddress = gattAddress;
		connectionState = BluetoothProfile.STATE_CONNECTING;
		return true;
	}

	private BluetoothGatt getCurrentGatt() {
		// Null before any connect, or when the current address has no entry.
		return !gattMap.containsKey(connectedAddress) ? null : gattMap.get(connectedAddress);
	}

	public ArrayMap<String, BluetoothGatt> getGattMap() {
		return gattMap;
	}

	public void disconnectAll() {
		// Every stored gatt is closed, not only the current one, before the map is emptied.
		int size = gattMap.size();
		BluetoothGatt gatt = null;
		for (int i = 0; i < size; i++) {
			gatt = gattMap.valueAt(i);
			if (gatt != null) {
				gatt.close();
			}
		}
		gattMap.clear();
		gattMap = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		KLog.d("Ble_close-------------------");
		// Unbinding closes all connections, so a client that unbinds loses its devices.
		disconnectAll();
		return super.onUnbind(intent);
	}
}
