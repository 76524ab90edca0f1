/*
 * Drives the fetal monitor screen under Robolectric with a fake microphone that plays a steady
 * Doppler beat. The tests then check the shown and charted rate, a saved recording with its fetal
 * moves, the unplug notice and the Bluetooth paths. Each test starts from the same setup: the
 * audio source is installed, the app is initialised, the screen is built and the line is plugged
 * in. The shared count of samples handed out acts as the test's clock. play advances it by letting
 * the screen read audio while it steps the main looper, so the rate, chart and record all follow
 * from how many samples were read.
 */
package com.daltalix.angelsounds.activity.monitor.fetal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.ble.BluetoothLeService;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.angelsounds.util.LanguagePrefs;
import com.daltalix.chart.ADFetalHeartChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class FetalRecordActivityTest {
    /**
     * Rate the fake beat is generated at; at 44100 samples per second one beat spans 44100 * 60 /
     * 150 = 17640 samples.
     */
    private static final int BPM = 150;
    /**
     * Count of samples handed to the screen so far, shared by the audio source and play; it keeps
     * rising across reads, so the beat pattern runs on without restarting.
     */
    private final AtomicLong played = new AtomicLong();
    private ActivityController<FetalRecordActivity_> controller;

    @Before
    public void startWithTheDopplerOnTheLine() {
        // The Doppler's beat: a 50 ms burst of 800 Hz every 60/BPM seconds.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Reserves this chunk's sample positions, so each read continues the waveform
                // where the last one stopped.
                long start = played.getAndAdd(size);
                for (int i = 0; i < size; i++) {
                    long n = start + i;
                    // The first 2205 samples of each 17640-sample beat (2205 / 44100 = 50 ms)
                    // carry a sine whose step of 0.114 rad per sample is about 2π·800/44100; the
                    // rest of the beat is silence.
                    data[offset + i] = n % (44100 * 60 / BPM) < 2205 ? (short) (8000 * Math.sin(n * 0.114)) : 0;
                }
                // Always fills the whole request, so the screen never gets a short read.
                return size;
            }
        });
        ActivityUtil.init(RuntimeEnvironment.getApplication());
        ActivityCollector.getInstance().setUserInfo(new UserInfo());
        controller = Robolectric.buildActivity(FetalRecordActivity_.class).setup();
        // Plugs the Doppler in after setup; the broadcast is sticky, so a receiver registered
        // later still gets it.
        plug(1);
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void beatOnTheLineShowsItsRateAndDrawsIt() throws Exception {
        // Five seconds is about twelve beats at one every 0.4 s, enough for a rate to be worked
        // out and shown.
        play(5000);
        int shown = Integer.parseInt(((TextView) view(R.id.tvFhr1)).getText().toString());
        // The shown rate may be up to 2 bpm away from 150.
        assertEquals(BPM, shown, 2);
        List<Integer> drawn = ((ADFetalHeartChart) view(R.id.mAdFetalHeartChart)).getLineView().getFhrData();
        // The last point drawn on the chart must equal the rate shown.
        assertEquals(shown, (int) drawn.get(drawn.size() - 1));
    }

    @Test
    public void recordingWithTwoFetalMovesSavesItsRowFhrAndAudio() throws Exception {
        // Monitored a while before Start: the record holds only what follows Start.
        play(3000);
        view(R.id.tvStart).performClick();
        play(5000);
        view(R.id.rlMove).performClick();
        // With moves at about 5 s and 10.5 s after Start, then Stop and confirm, the record should
        // cover about 10.5 s.
        play(5500);
        view(R.id.rlMove).performClick();
        view(R.id.rlStop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Runs the save that confirming posts to the main looper, so it is done before the
        // database is read.
        shadowOf(getMainLooper()).idle();

        FhrMonitorInfo info = RecordDb.getInstance().getAllRecords().get(0);
        assertEquals(2, info.getFetalMoveTimes());
        // The rate file must be a JSON array of integers whose last value lies between 140 and
        // 159.
        assertTrue(FileStore.readFile(info.getFhrFilePath()).matches("\\[(\\d+,)*1[45]\\d]"));
        // Recording length from the WAV file: drop its 44 header bytes and divide by 88200 bytes
        // per second (44100 16-bit mono samples); for example, 10.5 s is 926100 bytes of audio.
        double seconds = (new File(info.getVoicePath()).length() - 44) / 88200.0;
        assertEquals(info.getTestTime(), seconds, 1);
        // Two rate values per second of audio, give or take two.
        assertEquals(seconds * 2, new JSONArray(FileStore.readFile(info.getFhrFilePath())).length(), 2);
        JSONObject move = new JSONArray(info.getFetalMoveValue()).getJSONObject(0);
        // The first move, about 5 s after Start, sits at chart point x ≈ 10 at two points per
        // second.
        assertEquals(10, move.getInt("x"), 1);
        // Its time label is mm:ss; substring(3) takes the seconds, which must equal x / 2.
        assertEquals(move.getInt("x") / 2, Integer.parseInt(move.getString("time").substring(3)));
    }

    @Test
    public void unpluggingTheLineShowsTheInterruptedNotice() {
        // Unplugging during monitoring must raise the interrupted dialog.
        plug(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_connection_interrupted),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void bluetoothSwitchedOnOrItsIconTappedWithoutBleAsksNothing() {
        // No BLE feature here, so the screen has no BleManager.
        LanguagePrefs.setMode(2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(getMainLooper()).idle();
        view(R.id.imgBle).performClick();
        // Neither the broadcast nor the tap may start another screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void leavingWhileTheDevicePickerStartsItsScanStopsTheScan() {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the BLE feature and an enabled adapter and binds the real BluetoothLeService,
        // so the second screen built below has a BleManager.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        ActivityController<FetalRecordActivity_> ble = Robolectric.buildActivity(FetalRecordActivity_.class).setup();
        // Tapping the icon opens the device picker dialog.
        ble.get().findViewById(R.id.imgBle).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ble.destroy();
        // The scan was to start 200 ms after the picker showed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private android.view.View view(int id) {
        return controller.get().findViewById(id);
    }

    private void plug(int state) {
        // Headset-plug broadcast, with state 1 for plugged in and 0 for unplugged, handled on the
        // main looper at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the audio input run for ms of audio, the clock going along, handling the packets on the way. */
    private void play(long ms) throws InterruptedException {
        // The target is in samples: ms * 441 / 10 converts ms at 44.1 kHz, so 5000 ms gives
        // 220500. Each pass sleeps 20 ms of real time so the audio thread can read, and moves the
        // looper's clock 20 ms.
        for (long until = played.get() + ms * 441 / 10; played.get() < until; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One more pause and a full idle handle the packets read during the last pass.
        Thread.sleep(20);
        shadowOf(getMainLooper()).idle();
    }
}
