// Replacement for the buihha MP3 recorder: a thread reads AudioRecord (mono, 16-bit PCM), hands
// every buffer to its RecorderListener and, while saving is on, encodes the audio to MP3 with
// jump3r (a Java LAME port) into <dir>/<file name>.
// Members: setSaving(boolean) saving on/off, setFileName(String), setMode(int) input (1: Bluetooth
// SCO, else the default microphone, which is the wired headset's when one is plugged),
// isRecording(), startRecording(), stopRecording(), getFile() the MP3 file of the current name.
package com.buihha.audiorecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Mp3Recorder {
    private static final String TAG = "Mp3Recorder";
    private static final int MODE_BLUETOOTH = 1;
    private static final int BITRATE_KBPS = 64;

    private final int sampleRate;
    private final RecorderListener listener;
    private final File dir;
    private final Object lock = new Object();
    private volatile boolean running;
    private int mode;
    private Thread thread;
    private AudioRecord record;
    private AudioManager scoAudio;
    private volatile IOException loopError;
    // Guarded by lock: the file name and the MP3 being written.
    private String fileName;
    private boolean saving;
    private LameEncoder encoder;
    private byte[] mp3Buffer;
    private OutputStream out;
    private File outFile;

    /** dir: the directory of the MP3 files; null means <external storage>/jumper. */
    public Mp3Recorder(int sampleRate, String fileName, RecorderListener listener, String dir, int mode) {
        this.sampleRate = sampleRate;
        this.fileName = fileName;
        this.listener = listener;
        this.dir = dir != null ? new File(dir) : new File(Environment.getExternalStorageDirectory(), "jumper");
        this.mode = mode;
    }

    /** Turns writing the MP3 on or off; off completes the file at once. */
    public void setSaving(boolean save) {
        synchronized (lock) {
            saving = save;
            if (!save) {
                finishFileLogged();
            }
        }
    }

    /** The file name for what is written from now on; a file being written is completed. */
    public void setFileName(String fileName) {
        synchronized (lock) {
            if (out != null && !new File(dir, fileName).equals(outFile)) {
                finishFileLogged();
            }
            this.fileName = fileName;
        }
    }

    /** The input used by the next start: 1 is Bluetooth SCO, anything else the default microphone. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isRecording() {
        return running;
    }

    /** Starts reading; does nothing when started already. */
    public synchronized void startRecording() throws IOException {
        if (thread != null) {
            return;
        }
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBytes <= 0) {
            throw new IOException("Audio input does not support " + sampleRate + " Hz");
        }
        if (mode == MODE_BLUETOOTH) {
            startSco();
        }
        AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBytes * 2);
        if (rec.getState() == AudioRecord.STATE_INITIALIZED) {
            rec.startRecording();
        }
        if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            rec.release();
            stopSco();
            throw new IOException("Audio input cannot be opened");
        }
        int bufferSize = minBytes / 2;
        record = rec;
        running = true;
        listener.onBufferSize(bufferSize);
        thread = new Thread(() -> readLoop(rec, bufferSize), TAG);
        thread.start();
    }

    /** Stops reading and completes the MP3; throws what writing the file ran into. */
    public synchronized void stopRecording() throws IOException {
        if (thread == null) {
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
        stopSco();
        IOException error = loopError;
        loopError = null;
        if (error != null) {
            throw error;
        }
    }

    public File getFile() {
        synchronized (lock) {
            return new File(dir, fileName);
        }
    }

    private void readLoop(AudioRecord rec, int size) {
        long start = System.nanoTime();
        long samples = 0;
        try {
            while (running) {
                short[] pcm = new short[size];
                int n = rec.read(pcm, 0, size);
                if (n < 0) {
                    break;
                }
                if (n < size) {
                    pcm = Arrays.copyOf(pcm, n);
                }
                if (n > 0) {
                    listener.onPcmRead(pcm);
                    write(pcm);
                    samples += n;
                }
                // On a device read() waits for the audio; a source that answers at once (as under
                // Robolectric) is held to the same real-time pace.
                long aheadMs = (samples * 1000 / sampleRate) - (System.nanoTime() - start) / 1_000_000;
                if (aheadMs > 0 || n == 0) {
                    Thread.sleep(Math.max(aheadMs, 5));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            running = false;
            synchronized (lock) {
                try {
                    finishFile();
                } catch (IOException e) {
                    loopError = e;
                }
            }
        }
    }

    private void write(short[] pcm) {
        synchronized (lock) {
            if (!saving) {
                return;
            }
            try {
                if (out == null) {
                    openFile();
                }
                byte[] bytes = new byte[pcm.length * 2];
                ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
                int chunk = encoder.getPCMBufferSize();
                for (int offset = 0; offset < bytes.length; offset += chunk) {
                    int n = encoder.encodeBuffer(bytes, offset, Math.min(chunk, bytes.length - offset), mp3Buffer);
                    out.write(mp3Buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Writing " + outFile + " failed", e);
                saving = false;
                finishFileLogged();
            }
        }
    }

    private void openFile() throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        outFile = new File(dir, fileName);
        out = new BufferedOutputStream(new FileOutputStream(outFile));
        encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
                BITRATE_KBPS, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        mp3Buffer = new byte[encoder.getMP3BufferSize()];
    }

    private void finishFile() throws IOException {
        if (out == null) {
            return;
        }
        try {
            int n = encoder.encodeFinish(mp3Buffer);
            out.write(mp3Buffer, 0, n);
        } finally {
            encoder.close();
            encoder = null;
            OutputStream stream = out;
            out = null;
            stream.close();
        }
    }

    private void finishFileLogged() {
        try {
            finishFile();
        } catch (IOException e) {
            Log.e(TAG, "Completing " + outFile + " failed", e);
        }
    }

    /** Routes the input to a Bluetooth headset (the app context is the one the platform keeps). */
    private void startSco() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            scoAudio = app == null ? null : (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        } catch (ReflectiveOperationException e) {
            scoAudio = null;
        }
        if (scoAudio != null) {
            scoAudio.startBluetoothSco();
            scoAudio.setBluetoothScoOn(true);
        }
    }

    private void stopSco() {
        if (scoAudio != null) {
            scoAudio.setBluetoothScoOn(false);
            scoAudio.stopBluetoothSco();
            scoAudio = null;
        }
    }
}
