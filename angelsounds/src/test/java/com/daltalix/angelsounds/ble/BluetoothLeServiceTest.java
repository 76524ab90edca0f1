/*
 * Checks that BluetoothLeService keeps one connection per address, closing the old one when the
 * same address reconnects and closing all of them on disconnectAll.
 */
package com.daltalix.angelsounds.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    @Test
    public void connectingAgainToADeviceClosesTheEarlierConnection() {
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        assertTrue(service.initialize());
        service.connect("00:11:22:33:44:55");
        BluetoothGatt first = service.getGattMap().get("00:11:22:33:44:55");
        service.connect("00:11:22:33:44:55");
        BluetoothGatt second = service.getGattMap().get("00:11:22:33:44:55");
        // Reconnecting the same address closed the first connection and replaced it in the map.
        assertTrue(shadowOf(first).isClosed());
        service.disconnectAll();
        // disconnectAll closes the one that was left.
        assertTrue(shadowOf(second).isClosed());
    }
}
