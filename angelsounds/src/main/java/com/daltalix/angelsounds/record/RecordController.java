/*
 * Singleton that runs one monitoring session on top of FetalHeartManager. startMonitor sets the
 * listener, and packets advance a counter that becomes the "mm:ss" text. Audio arrives on the
 * SDK's reading thread and is appended to the open WAV file under voiceLock, while start and stop
 * run on the caller's thread. Order matters: startRecord needs a running monitor, stopRecord
 * closes the WAV file by writing its 44-byte header, and reset or release discard any unsaved
 * recording.
 */
package com.daltalix.angelsounds.record;

import android.content.Context;

import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.chart.FHRAndTocoScrollLineView;
import com.daltalix.chart.model.ChartPoint;
import com.daltalix.data.DataPacket;
import com.daltalix.fetalheart.FetalHeartManager;
import com.daltalix.fetalheart.listener.FetalDataListener;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main screen's monitoring session. startMonitor starts FetalHeartManager's monitor and hands
 * each packet with its time text ("mm:ss" since the recording, monitor or reset began, two packets a
 * second, as on the chart) to the RecordCallback. While recording, the audio input goes to a WAV
 * file (mono, 16-bit, 44100 Hz) in the record folder and the fetal moves marked on the chart are
 * kept; stopRecord(true) hands both to onFinish, stopRecord(false) and reset drop them.
 * isPlaying: a monitor is running; isReceiving: its packets are arriving (the screen sets it).
 */
public class RecordController {

    /**
     * Used only in the WAV header; the header is correct only if the SDK delivers mono 16-bit
     * audio at this rate.
     */
    private static final int SAMPLE_RATE = 44100;
    private static RecordController instance;

    private FetalHeartManager fetalManager;
    private RecordCallback callback;
    private boolean playing;
    private boolean receiving;
    private boolean recording;
    /**
     * Counts packets since the last start or reset; at two packets a second, half of it is the
     * elapsed seconds.
     */
    private int packetCount;
    /**
     * Replaced with a new list instead of cleared, so a list already handed to onFinish is never
     * emptied afterwards.
     */
    private ArrayList<ChartPoint> fetalMoves = new ArrayList<ChartPoint>();
    // The WAV being written, null when none; the audio comes on the reading thread.
    private final Object voiceLock = new Object();
    private RandomAccessFile voiceOut;
    private File voiceFile;

    public interface RecordCallback {
        void onData(DataPacket packet, String timeString);

        void onFinish(String voicePath, List<ChartPoint> gestureValues);
    }

    public static synchronized RecordController getInstance() {
        if (instance == null) {
            instance = new RecordController();
        }
        return instance;
    }

    /**
     * @param isFirst whether the device is one the SDK recognises; the session is the same either way
     */
    public void startMonitor(Context context, boolean isFirst, RecordCallback callback) {
        // A later startMonitor replaces the callback, so packets from then on go only to the
        // newest one.
        this.callback = callback;
        fetalManager = FetalHeartManager.getInstance(context);
        packetCount = 0;
        receiving = false;
        playing = true;
        fetalManager.startMonitor(new FetalDataListener() {
            @Override
            public void onPacketReceived(DataPacket packet) {
                // Example: packets 1 to 3 give 0, 1 and 1 seconds; packet 120 gives 60, shown as
                // "01:00". Pre-increment means the second packet already shows "00:01".
                int seconds = ++packetCount / 2;
                RecordController.this.callback.onData(packet, String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onAudioReceived(short[] pcm) {
                // Audio is always delivered, but writeVoice drops it unless a recording file is
                // open.
                writeVoice(pcm);
            }
        });
    }

    /**
     * Stops the monitor; a recording stays open for stopRecord.
     */
    public void stop() {
        // The flag makes stop safe to call twice; stopMonitor runs only once per start.
        if (playing) {
            playing = false;
            fetalManager.stopMonitor();
        }
        receiving = false;
    }

    /**
     * Stops the monitor and drops a recording that was not saved.
     */
    public void release() {
        stop();
        // reset comes after stop so that no packet can arrive while the counter and moves are
        // cleared.
        reset();
    }

    /**
     * Starts the time text and the fetal moves again and drops a recording that was not saved.
     */
    public void reset() {
        packetCount = 0;
        fetalMoves = new ArrayList<ChartPoint>();
        // stopRecord(false) deletes the partial WAV file and never calls onFinish.
        stopRecord(false);
    }

    public void startRecord() {
        // Recording without a running monitor, or starting twice, is ignored, so an open file is
        // never replaced.
        if (!playing || recording) {
            return;
        }
        recording = true;
        // The time text restarts at "00:00" for the recording.
        packetCount = 0;
        fetalMoves = new ArrayList<ChartPoint>();
        synchronized (voiceLock) {
            // The millisecond timestamp makes each file name unique within the record folder.
            voiceFile = new File(FileStore.getDir("record"), "voice_" + System.currentTimeMillis() + ".wav");
            try {
                voiceOut = new RandomAccessFile(voiceFile, "rw");
                // Truncating matters because mode "rw" would otherwise keep the old bytes of an
                // existing file.
                voiceOut.setLength(0);
                // The header is written when the size is known.
                voiceOut.write(new byte[44]);
            } catch (IOException e) {
                KLog.e("record " + voiceFile + ": " + e);
                // If the file cannot be opened, recording stays on without audio, and stopRecord
                // then passes a null path.
                voiceOut = null;
                voiceFile = null;
            }
        }
    }

    /**
     * Ends the recording: saved, the voice file (null when it could not be written) and the fetal
     * moves go to onFinish; else the file is deleted.
     */
    public void stopRecord(boolean isSaved) {
        if (!recording) {
            return;
        }
        recording = false;
        String voicePath;
        synchronized (voiceLock) {
            // Closing under the lock keeps the audio thread from writing after the header is in
            // place.
            voicePath = closeVoice();
        }
        if (isSaved) {
            // The session's own list is passed, not a copy.
            callback.onFinish(voicePath, fetalMoves);
        } else if (voicePath != null) {
            // Unsaved recordings are removed from disk; a null path means nothing was left open to
            // delete.
            new File(voicePath).delete();
        }
    }

    /**
     * Marks a fetal move at the chart's current sample with the time text shown.
     *
     * @return the number of fetal moves so far
     */
    public int addFetalMove(FHRAndTocoScrollLineView lineView, String time) {
        List<Integer> fhrData = lineView.getFhrData();
        // The move's x position is the number of FHR samples charted so far, or 0 when the chart
        // has no data.
        fetalMoves.add(new ChartPoint(fhrData == null ? 0 : fhrData.size(), time));
        // The chart gets the whole list each time, so it always shows every mark.
        lineView.setDataPoints(fetalMoves);
        return fetalMoves.size();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isReceiving() {
        return receiving;
    }

    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }

    private void writeVoice(short[] pcm) {
        synchronized (voiceLock) {
            if (voiceOut == null) {
                return;
            }
            // Each 16-bit sample takes two bytes, low byte first as WAV requires; the sample
            // 0x0102 becomes 02 01.
            byte[] bytes = new byte[pcm.length * 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
            try {
                voiceOut.write(bytes);
            } catch (IOException e) {
                KLog.e("record " + voiceFile + ": " + e);
                // After a write error the file is finished with what it has, and later audio is
                // skipped because voiceOut is now null.
                closeVoice();
            }
        }
    }

    /**
     * Writes the WAV header for the audio written and closes the file.
     *
     * @return its path, null when there is none or it could not be completed
     */
    private String closeVoice() {
        if (voiceOut == null) {
            return null;
        }
        String path = voiceFile.getAbsolutePath();
        try {
            // The data size is everything after the placeholder. One second of audio is 88200
            // bytes, giving a RIFF size of 36 + 88200 = 88236.
            int dataSize = (int) voiceOut.length() - 44;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The fields are PCM format 1, one channel, the sample rate, a byte rate of 44100 × 2
            // = 88200, a block align of 2 and 16 bits per sample.
            header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
            // Seeking to 0 overwrites the zero placeholder written by startRecord.
            voiceOut.seek(0);
            voiceOut.write(header.array());
            voiceOut.close();
        } catch (IOException e) {
            KLog.e("record " + voiceFile + ": " + e);
            path = null;
        }
        // Both fields are cleared even when the header failed, so the file is never written again.
        voiceOut = null;
        voiceFile = null;
        return path;
    }
}
