package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.BabyInfoFragment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeFragment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeRecodeFragment3_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.RecorderListFrgment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.SettingFragment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.TendencyChartFragment_;

import java.util.Collections;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentChangeActivity_> controller;

    @After
    public void close() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        controller.pause().stop().destroy();
    }

    @Test
    public void sideMenuOpensEachScreen() {
        start();
        Class<?>[] screens = {RecorderListFrgment_.class, TendencyChartFragment_.class, BabyInfoFragment_.class,
                SettingFragment_.class, HomeFragment_.class};
        int[] rows = {1, 2, 3, 4, 0};
        for (int i = 0; i < rows.length; i++) {
            ListFragment menu = (ListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            menu.getListView().performItemClick(null, rows[i], rows[i]);
            shadowOf(getMainLooper()).idle();
            assertEquals(screens[i], content().getClass());
        }
    }

    @Test
    public void homeShortcutOpensTheBluetoothSettingsWhileBluetoothIsOff() {
        start();
        controller.get().findViewById(R.id.ll_text).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void wiredHeadsetSwitchesToTheRecorderAndBack() {
        start();
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        plug(1);
        assertTrue(content() instanceof HomeRecodeFragment3_);
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(false);
        plug(0);
        assertTrue(content() instanceof HomeFragment_);
    }

    @Test
    public void bondedDopplerSwitchesToTheRecorderInBluetoothMode() {
        BluetoothDevice doppler = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(doppler).setName("Fetal Doppler");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(doppler));
        BluetoothHeadset headset = org.robolectric.shadow.api.Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(doppler);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        // On a phone the proxy answers on the main thread: the scan runs there too.
        BackgroundExecutor.setExecutor(Runnable::run);
        start();
        Fragment recorder = content();
        assertTrue(recorder instanceof HomeRecodeFragment3_);
        assertEquals(1, recorder.getArguments().getInt("mode"));
    }

    private void start() {
        controller = Robolectric.buildActivity(FragmentChangeActivity_.class).setup();
        shadowOf(getMainLooper()).idle();
    }

    private Fragment content() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void plug(int state) {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(getMainLooper()).idle();
    }
}
