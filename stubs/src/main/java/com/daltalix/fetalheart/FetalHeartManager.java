// Stand-in for the fetal-heart device SDK's manager. There is no device protocol here: the
// Doppler is heard through the audio input, the headset jack in mode 1 (line) or a Bluetooth
// headset link (SCO) in mode 2, read with AudioRecord (mono, 16-bit, 44100 Hz) on a thread of its
// own. Each buffer goes to HeartRateProcessor (fetal range) and to the data listener; after every
// half second of audio a DataPacket (the rate, 0 while there is none; toco 0) is posted to the
// main thread, so a minute makes 120 packets.
// - connect(device): opens the Bluetooth input and posts onConnectSuccess(device), or
//   onConnectFail(false) when the input does not open.
// - startMonitor(listener): packets and audio go to the listener from now on; in mode 1 it opens
//   the line input, or posts onConnectFail(true) when no cable is plugged or the input fails.
// - Losing the open input (the cable pulled out of the line input, the Bluetooth device
//   disconnected, a read error) posts onConnectFail(line input?) while isConnected() is still
//   true, then closes the input.
// - When the Bluetooth audio link drops, onReconnecting is called and the link restarted;
//   onReconnected once it is back.
// - stopMonitor() closes the input without a callback.
// - isSupportedDevice: the scan record advertises the monitor's GATT service. zeroToco: there is
//   no toco to zero. onDeviceFound: a Bluetooth headset device has connected to the phone.
// Listeners are called on the main thread, except FetalDataListener.onAudioReceived.
package com.daltalix.fetalheart;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daltalix.data.DataPacket;
import com.daltalix.fetalheart.line.LineManager;
import com.daltalix.fetalheart.listener.FetalDataListener;
import com.daltalix.fetalheart.listener.FetalDeviceListener;
import com.daltalix.processing.HeartRateProcessor;
import com.daltalix.processing.Mode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

public class FetalHeartManager {
    private static final String TAG = "FetalHeartManager";
    private static final int SAMPLE_RATE = 44100;
    private static final int PACKET_SAMPLES = SAMPLE_RATE / 2;
    private static final UUID SERVICE_UUID = UUID.fromString("CDEACB81-5235-4C07-8846-93A37EE6B86D");
    private static FetalHeartManager instance;

    private final Context context;
    private final AudioManager audioManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HeartRateProcessor processor = new HeartRateProcessor(0, Mode.FETUS_MODE);
    private FetalConnectListener connectListener;
    private FetalDeviceListener deviceListener;
    private MonitorCallback monitorCallback;
    private volatile FetalDataListener dataListener;
    private int mode;
    private BluetoothDevice device;
    // The open input (main thread only); null when closed.
    private AudioRecord record;
    private boolean lineInput;
    private Thread thread;
    private volatile boolean running;
    private boolean scoConnected;
    private boolean reconnecting;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_CONNECTED
                        && deviceListener != null) {
                    deviceListener.onDeviceFound(intent.<BluetoothDevice>getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                }
            } else if (record == null) {
                return;
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (lineInput && intent.getIntExtra("state", 0) == 0) {
                    lose(record);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (!lineInput && device != null && device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                    lose(record);
                }
            } else if (!lineInput) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    scoConnected = true;
                    if (reconnecting) {
                        reconnecting = false;
                        if (monitorCallback != null) {
                            monitorCallback.onReconnected();
                        }
                    }
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && scoConnected) {
                    scoConnected = false;
                    reconnecting = true;
                    if (monitorCallback != null) {
                        monitorCallback.onReconnecting();
                    }
                    audioManager.startBluetoothSco();
                }
            }
        }
    };

    private FetalHeartManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    /** One manager per application (a new application, as in each test, gets a new one). */
    public static synchronized FetalHeartManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FetalHeartManager(app);
        }
        return instance;
    }

    public static boolean isSupportedDevice(byte[] scanRecord) {
        if (scanRecord == null) {
            return false;
        }
        // Advertising structures: length, type, data. Types 6 and 7 list 128-bit service UUIDs,
        // least significant byte first.
        for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xff) + 1) {
            int end = Math.min(i + 1 + (scanRecord[i] & 0xff), scanRecord.length);
            if (scanRecord[i + 1] == 6 || scanRecord[i + 1] == 7) {
                for (int j = i + 2; j + 16 <= end; j += 16) {
                    ByteBuffer uuid = ByteBuffer.wrap(scanRecord, j, 16).order(ByteOrder.LITTLE_ENDIAN);
                    long low = uuid.getLong();
                    if (new UUID(uuid.getLong(), low).equals(SERVICE_UUID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setConnectListener(FetalConnectListener listener) {
        connectListener = listener;
    }

    public void setDeviceListener(FetalDeviceListener listener) {
        deviceListener = listener;
    }

    public void setMonitorCallback(MonitorCallback callback) {
        monitorCallback = callback;
    }

    /** 1: line (headset jack), 2: Bluetooth. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isConnected() {
        return record != null;
    }

    public void connect(final BluetoothDevice device) {
        stopMonitor();
        this.device = device;
        final boolean opened = openInput(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener == null) {
                    return;
                }
                if (opened) {
                    connectListener.onConnectSuccess(device);
                } else {
                    connectListener.onConnectFail(false);
                }
            }
        });
    }

    public void startMonitor(FetalDataListener listener) {
        if (mode == 1 && (record == null || !lineInput)) {
            stopMonitor();
            if (!LineManager.isLinePlugged(context) || !openInput(true)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListener != null) {
                            connectListener.onConnectFail(true);
                        }
                    }
                });
            }
        }
        dataListener = listener;
    }

    public void stopMonitor() {
        dataListener = null;
        if (record == null) {
            return;
        }
        running = false;
        try {
            record.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "stop", e);
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.release();
        record = null;
        thread = null;
        if (!lineInput) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    public void zeroToco() {
    }

    private boolean openInput(boolean line) {
        final int minBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBytes <= 0) {
            return false;
        }
        if (!line) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
        final AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBytes * 2);
        if (rec.getState() == AudioRecord.STATE_INITIALIZED) {
            rec.startRecording();
        }
        if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            rec.release();
            if (!line) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            return false;
        }
        record = rec;
        lineInput = line;
        scoConnected = false;
        reconnecting = false;
        processor.reset();
        running = true;
        thread = new Thread(() -> readLoop(rec, minBytes / 2), TAG);
        thread.start();
        return true;
    }

    private void readLoop(AudioRecord rec, int size) {
        long start = System.nanoTime();
        long samples = 0;
        long nextPacket = PACKET_SAMPLES;
        try {
            while (running) {
                short[] pcm = new short[size];
                int n = rec.read(pcm, 0, size);
                if (n < 0) {
                    lose(rec);
                    break;
                }
                if (n > 0) {
                    if (n < size) {
                        pcm = Arrays.copyOf(pcm, n);
                    }
                    processor.process(pcm);
                    FetalDataListener listener = dataListener;
                    if (listener != null) {
                        listener.onAudioReceived(pcm);
                    }
                    samples += n;
                    for (; samples >= nextPacket; nextPacket += PACKET_SAMPLES) {
                        postPacket(rec);
                    }
                }
                // On a device read() waits for the audio; a source that answers at once (as under
                // Robolectric) is held to the same real-time pace.
                long aheadMs = (samples * 1000 / SAMPLE_RATE) - (System.nanoTime() - start) / 1_000_000;
                if (aheadMs > 0 || n == 0) {
                    Thread.sleep(Math.max(aheadMs, 5));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void postPacket(final AudioRecord rec) {
        int fhr = processor.getHeartRate();
        // 1: the processor is still gathering its first seconds, so there is no reading yet.
        final DataPacket packet = new DataPacket(fhr == 1 ? 0 : fhr, 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                FetalDataListener listener = dataListener;
                if (record == rec && listener != null) {
                    listener.onPacketReceived(packet);
                }
            }
        });
    }

    /** Reports the loss of this input while it still counts as connected, then closes it. */
    private void lose(final AudioRecord lost) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (record != lost) {
                    return;
                }
                if (connectListener != null) {
                    connectListener.onConnectFail(lineInput);
                }
                if (record == lost) {
                    stopMonitor();
                }
            }
        });
    }
}
