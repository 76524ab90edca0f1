/*
 * Robolectric tests of the main screen, FragmentChangeActivity_, that check which fragment fills
 * its content frame after a side-menu tap, a wired headset plug broadcast or a bonded Bluetooth
 * device found at start. Each test calls start, which builds the activity through setup and then
 * idles the main looper so that posted fragment transactions finish. close then restores the
 * default background executor and tears the controller down. content reads the fragment in
 * R.id.content_frame, and every assertion checks that fragment by its class or by its "mode"
 * argument.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeFragment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeRecodeFragment3_;

import java.util.Collections;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * This is the application's shadowed audio service, so setWiredHeadsetOn here changes what the
     * activity reads when the plug broadcast arrives.
     */
    private final AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    private ActivityController<FragmentChangeActivity_> controller;

    /**
     * Every test calls start first, so controller is always set when this runs.
     */
    @After
    public void close() {
        // BackgroundExecutor holds its executor statically, so a direct executor set by one test
        // would otherwise stay in place for the next test.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        controller.pause().stop().destroy();
    }

    @Test
    public void homeShortcutOpensBluetoothSettingsAndTheSideMenuEachScreen() {
        start();
        controller.get().findViewById(R.id.ll_text).performClick();
        // The shortcut row starts the system Bluetooth settings, and the shadow records the
        // started intent instead of opening it.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        String[] screens = {"HomeFragment_", "RecorderListFrgment_", "TendencyChartFragment_", "BabyInfoFragment_", "SettingFragment_"};
        // The rows go 1 to 4 and then 0, so the last tap has to bring home back from another
        // screen; home is already showing at start. screens[row] names the fragment class expected
        // for that row.
        for (int row : new int[] {1, 2, 3, 4, 0}) {
            ListFragment menu = (ListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            // With a null view, the row number is passed as both position and id.
            menu.getListView().performItemClick(null, row, row);
            // Idling lets the replacing transaction commit before content() is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(screens[row], content().getClass().getSimpleName());
        }
    }

    @Test
    public void wiredHeadsetSwitchesToTheRecorderAndBack() {
        start();
        audio.setWiredHeadsetOn(true);
        plug(1);
        // Mode 0 is what the wired path gives; the Bluetooth test expects 1.
        assertEquals(0, ((HomeRecodeFragment3_) content()).getArguments().getInt("mode"));
        audio.setWiredHeadsetOn(false);
        // Home comes back only once both the audio manager's headset flag is cleared and the
        // state-0 broadcast is delivered.
        plug(0);
        assertEquals(HomeFragment_.class, content().getClass());
    }

    @Test
    public void bondedDopplerSwitchesToTheRecorderInBluetoothMode() {
        // The doppler is made visible in three ways: it is bonded on an enabled adapter, it
        // carries a name, and it is connected through the headset profile proxy.
        BluetoothDevice doppler = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(doppler).setName("Fetal Doppler");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(doppler));
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(doppler);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        // On a phone the proxy answers on the main thread: the scan runs there too.
        BackgroundExecutor.setExecutor(Runnable::run);
        // With the direct executor, the scan finishes inside setup, so the mode is already set
        // when start returns.
        start();
        assertEquals(1, ((HomeRecodeFragment3_) content()).getArguments().getInt("mode"));
    }

    private void start() {
        controller = Robolectric.buildActivity(FragmentChangeActivity_.class).setup();
        shadowOf(getMainLooper()).idle();
    }

    private Fragment content() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Sends ACTION_HEADSET_PLUG with the given "state" extra to the application, then idles the
     * main looper so the activity's receiver and the fragment switch it causes run before this
     * returns.
     */
    private void plug(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(getMainLooper()).idle();
    }
}
