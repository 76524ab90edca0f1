/*
 * Exercises the home recorder fragment with a wired headset on and a synthetic beat fed through
 * Robolectric's AudioRecord shadow. The source counts every sample it hands out in played, and
 * record uses that count as a clock. It starts recording by unchecking the fetal button and waits
 * until enough samples have gone by. stopAnd checks the button again to end the recording, answers
 * the save dialog, and returns the database rows. bpm is read on every read, so changing it
 * between recordings changes the beat the recorder hears.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest.pass;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.db.DBHelper;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.FileCache;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.ChartView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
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
    /**
     * Total samples handed to the recorder. It is written by the audio source and polled by the
     * test thread, hence atomic.
     */
    private final AtomicLong played = new AtomicLong();
    /**
     * Volatile because the audio source reads it while the test changes it between recordings.
     */
    private volatile int bpm = 140;
    private ActivityController<FragmentChangeActivity_> controller;

    @Before
    public void plugTheDoppler() {
        // Each test is a new process of the app: no database helper stays open from an earlier test's screens.
        OpenHelperManager.setHelper(null);
        // A 50 ms burst of 800 Hz every 60/bpm seconds.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // getAndAdd claims this block's sample indices, so consecutive reads continue one
                // waveform without a gap or overlap.
                long start = played.getAndAdd(size);
                for (int i = 0; i < size; i++) {
                    long n = start + i;
                    // One beat lasts 44100 * 60 / bpm samples: 18900 at 140 bpm and 37800 at 70.
                    // Only the first 2205 samples of each beat carry the tone.
                    data[offset + i] = n % (44100 * 60 / bpm) < 2205 ? (short) (8000 * Math.sin(n * 0.114)) : 0;
                }
                return size;
            }
        });
        // Set before the activity is built, so the screen starts with the headset already reported
        // as plugged in.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        controller = Robolectric.buildActivity(FragmentChangeActivity_.class).setup();
    }

    @After
    public void close() {
        // Ends the activity after each test, so no screen of this test stays alive into the next.
        controller.pause().stop().destroy();
    }

    @Test
    public void recordShowsTheRateCountsMovesAndSavesOrDiscardsInEitherMode() throws Exception {
        // Six seconds at 140 bpm is 14 beats of input.
        record(6000);
        int shown = Integer.parseInt(text(R.id.heart_rate));
        // The displayed rate may differ from the fed rate by at most 3 bpm.
        assertEquals(140, shown, 3);
        // The last point the live chart drew must equal the rate shown.
        Integer[] drawn = new Gson().fromJson(((ChartView) recorder().chartLayout.getChildAt(0)).getData(), Integer[].class);
        assertEquals(shown, (int) drawn[drawn.length - 1]);
        view(R.id.fetalText).performClick();
        view(R.id.fetalText).performClick();
        assertEquals("Moves: 2", text(R.id.fetalCount));
        // The file is taken before cancelling, because after the cancel no row is left and the mp3
        // must be gone.
        File mp3 = recorder().audioRecorder.getFile();
        assertTrue(stopAnd(R.id.cancle).isEmpty());
        assertFalse(mp3.exists());

        // The second recording is fed 70 bpm and is made after choosing radioButton1 in the popup
        // under right_btn.
        bpm = 70;
        view(R.id.right_btn).performClick();
        recorder().spinnerView.findViewById(R.id.radioButton1).performClick();
        record(6000);
        assertEquals(70, Integer.parseInt(text(R.id.heart_rate)), 3);
        view(R.id.fetalText).performClick();
        Recorders saved = stopAnd(R.id.save).get(0);
        List<Integer> points = List.of(new Gson().fromJson(FileCache.readFile(saved.dataFilePath), Integer[].class));
        // The saved average is the integer mean of the points in the saved JSON file.
        assertEquals(points.stream().mapToInt(i -> i).sum() / points.size(), saved.average);
        assertEquals(70, points.get(points.size() - 1), 3);
        // Type 0 and a single move: the move count started over after the cancelled recording's
        // two.
        assertEquals("0 1", saved.type + " " + saved.fetal_move_count);
        assertTrue(new File(saved.path).length() > 1000);
        // Only the saved mp3 remains in the jumper folder.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "jumper").list((dir, name) -> name.endsWith(".mp3")).length);
    }

    @Test
    public void theLiveChartScrollsOneSampleWidthPerSample() {
        ChartView chart = (ChartView) recorder().chartLayout.getChildAt(0);
        // 32 columns of the screen's twelfth; 40 samples fill one column.
        int column = chart.getViewWidth() / chart.getVerticalLineNumber();
        for (int i = 0; i < 40; i++) {
            chart.scrollForward();
        }
        // One pixel of slack allows for rounding of the per-sample step.
        assertEquals(column, chart.getScrollX(), 1);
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
        // ms * 441 / 10 turns milliseconds into samples at 44100 Hz, so 6000 ms is 264600 samples.
        // The loop passes 20 ms at a time until the source has handed out that many.
        for (long until = played.get() + ms * 441 / 10; played.get() < until; ) {
            pass(20);
        }
        // A further 600 ms lets the last samples reach the screen before the caller reads it.
        pass(600);
    }

    /** Stops recording and presses a button of the save dialog; the rows then in the database. */
    private List<Recorders> stopAnd(int button) throws Exception {
        ((CheckBox) view(R.id.button_fetal)).setChecked(true);
        // The latest dialog is the save prompt raised by checking the button above.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Running the main looper carries out the button's work before the database is read.
        shadowOf(getMainLooper()).idle();
        // A fresh helper lists every row the button left: empty after cancel, one row after save.
        return new DBHelper(RuntimeEnvironment.getApplication()).getDao(Recorders.class).queryForAll();
    }
}
