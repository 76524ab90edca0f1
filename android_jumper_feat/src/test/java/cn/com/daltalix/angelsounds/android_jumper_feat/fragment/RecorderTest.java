package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.db.DBHelper;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.FileCache;

import com.google.gson.Gson;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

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

/** The recorder behind a wired headset, fed a Doppler beat through the audio input. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private final AtomicLong played = new AtomicLong();
    private volatile int bpm = 140;
    private ActivityController<FragmentChangeActivity_> controller;

    @Before
    public void plugTheDoppler() {
        // A 50 ms burst of 800 Hz every 60/bpm seconds.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                long start = played.getAndAdd(size);
                for (int i = 0; i < size; i++) {
                    long n = start + i;
                    data[offset + i] = n % (44100 * 60 / bpm) < 2205 ? (short) (8000 * Math.sin(n * 0.114)) : 0;
                }
                return size;
            }
        });
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        controller = Robolectric.buildActivity(FragmentChangeActivity_.class).setup();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void recordingShowsTheRateCountsMovesAndSavesRowJsonAndMp3() throws Exception {
        record(6000);
        int shown = Integer.parseInt(text(R.id.heart_rate));
        assertEquals(140, shown, 3);
        view(R.id.fetalText).performClick();
        view(R.id.fetalText).performClick();
        assertEquals("Moves: 2", text(R.id.fetalCount));
        Recorders saved = stopAnd(R.id.save).get(0);
        List<Integer> points = points(saved);
        assertEquals(shown, (int) points.get(points.size() - 1));
        assertEquals(2, saved.fetal_move_count);
        assertEquals(1, saved.type);
        assertTrue(new File(saved.path).length() > 1000);
    }

    @Test
    public void adultModeFindsAnAdultPulse() throws Exception {
        bpm = 70;
        view(R.id.right_btn).performClick();
        ((TextView) recorder().spinnerView.findViewById(R.id.radioButton1)).performClick();
        record(6000);
        assertEquals(70, Integer.parseInt(text(R.id.heart_rate)), 3);
        assertEquals(0, stopAnd(R.id.save).get(0).type);
    }

    @Test
    public void discardLeavesNothingAndTheNextAverageIsItsOwn() throws Exception {
        record(3000);
        File mp3 = recorder().audioRecorder.d();
        assertTrue(stopAnd(R.id.cancle).isEmpty());
        assertFalse(mp3.exists());
        bpm = 120;
        record(5500);
        Recorders saved = stopAnd(R.id.save).get(0);
        assertEquals(points(saved).stream().mapToInt(i -> i).sum() / points(saved).size(), saved.average);
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "jumper").list((dir, name) -> name.endsWith(".mp3")).length);
    }

    private HomeRecodeFragment3_ recorder() {
        return (HomeRecodeFragment3_) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private android.view.View view(int id) {
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void record(long ms) throws InterruptedException {
        ((CheckBox) view(R.id.button_fetal)).setChecked(false);
        for (long until = played.get() + ms * 441 / 10; played.get() < until; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Thread.sleep(600);
        shadowOf(getMainLooper()).idle();
    }

    /** Stops recording and presses a button of the save dialog; the rows then in the database. */
    private List<Recorders> stopAnd(int button) throws Exception {
        ((CheckBox) view(R.id.button_fetal)).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        List<Recorders> rows = helper.getDao(Recorders.class).queryForAll();
        helper.close();
        return rows;
    }

    private static List<Integer> points(Recorders saved) {
        return List.of(new Gson().fromJson(FileCache.readFile(saved.dataFilePath), Integer[].class));
    }
}
