/*
 * Robolectric tests of the two playback screens: PlayRecorderWavActivity_, which plays a sound
 * file through the shadowed MediaPlayer, and PlayRecorderActivity_, which writes raw PCM to
 * AudioTrack. Each screen gets a sound path and the path of a JSON array of heart rates through
 * its intent; the rate and time it shows move on with each tick, and the tests read them through
 * text. start holds the screen's background reads back until its first layout, while playing runs
 * background work inline and returns with playback under way. Both put the default executor back,
 * and pass and waitFor from ServerTest let real time go by.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest.pass;
import static cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.ChartPlayView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Every sound and rates file is written here under fixed names, so each test overwrites what
     * an earlier test left.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void playbackShowsRateAndTimeFollowsAScrubAndShareIsCancelled() throws Exception {
        File sound = write("a.mp3", new byte[100]);
        // The shadow player plays only paths registered with media info: here 20000 ms long with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The rates are 100 to 139, one per sample.
        PlayRecorderWavActivity_ screen = start(PlayRecorderWavActivity_.class, sound, 40);
        ((CheckBox) screen.findViewById(R.id.button_fetal)).setChecked(false);
        waitFor(() -> text(screen, R.id.heart_time).equals("00:01"));
        // By the time the clock reads 00:01, the rate shown is the array's second entry.
        assertEquals("101", text(screen, R.id.heart_rate));

        HorizontalScrollView scroll = screen.findViewById(R.id.scroll);
        // The drag stops the ticks (a tick already under way may still scroll back); the finger
        // then lifts on sample 20.
        int x = (int) Math.ceil(20 * ((ChartPlayView) scroll.getChildAt(0)).getPerX());
        scroll.scrollTo(x, 0);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        pass(600);
        scroll.scrollTo(x, 0);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pass(50);
        assertEquals("120", text(screen, R.id.heart_rate));
        assertEquals("00:10", text(screen, R.id.heart_time));
        // 2.1 s is about four half-second ticks past sample 20, so the rate lands near 124; the
        // delta of 1 leaves room for timing.
        pass(2100);
        assertEquals(123, Integer.parseInt(text(screen, R.id.heart_rate)), 1);

        // The share popup's first row, picked here in the test environment, ends with the
        // share-cancelled toast.
        screen.findViewById(R.id.right_btn).performClick();
        ((ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        pass(50);
        assertEquals(screen.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pcmPlayerSendsTheRecordingToTheAudioOutputOnEachPlay() throws Exception {
        // 2.25 s of 8 kHz 16-bit sound, played out in real time; its four rates show by 2 s.
        byte[] pcm = new byte[36000];
        // Seed 1 makes the same bytes every run.
        new java.util.Random(1).nextBytes(pcm);
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Each buffer the track writes is collected, and the thread then parks 62500 ns per byte:
        // 8000 samples × 2 bytes is 16000 bytes a second, so a write takes as long as real output
        // would.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played.write(data, 0, data.length);
            LockSupport.parkNanos(data.length * 62_500L);
        });
        // Four rates: 100 to 103.
        PlayRecorderActivity_ screen = start(PlayRecorderActivity_.class, write("a.pcm", pcm), 4);
        CheckBox button = screen.findViewById(R.id.button_fetal);
        // Two rounds check that playing again after the end sends the whole recording, not only
        // what was left; played is cleared before each round.
        for (int play = 0; play < 2; play++) {
            played.reset();
            button.setChecked(false);
            // A rate back at 100 means play restarted at the first sample, and the button turning
            // checked again marks the end of play.
            waitFor(() -> text(screen, R.id.heart_rate).equals("100"));
            waitFor(button::isChecked);
            assertArrayEquals(pcm, played.toByteArray());
        }
    }

    @Test
    public void aTapOnTheChartWhilePlayingKeepsOneTickEveryHalfSecond() throws Exception {
        PlayRecorderWavActivity_ screen = playing(20000).get();
        HorizontalScrollView scroll = screen.findViewById(R.id.scroll);
        long start = System.nanoTime();
        // A down and an up with no move is a tap; the test makes sure a tap during play does not
        // add a second tick timer.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pass(50);
        int tapped = Integer.parseInt(text(screen, R.id.heart_rate));
        waitFor(() -> Integer.parseInt(text(screen, R.id.heart_rate)) >= tapped + 4);
        // Four ticks take at least two seconds; a second timer would bring them in about one.
        long ms = (System.nanoTime() - start) / 1000000;
        // Ticks since the tap may be at most elapsed ms / 500 plus one for a tick already due:
        // after 2000 ms, at most 5. The elapsed ms is the failure message.
        assertTrue(ms + " ms", Integer.parseInt(text(screen, R.id.heart_rate)) - tapped <= ms / 500 + 1);
    }

    @Test
    public void pauseAndResumeAfterTheSoundEndedBeforeItsRates() throws Exception {
        // The 100 ms sound has ended (its player released) by the time the second rate shows.
        PlayRecorderWavActivity_ screen = playing(100).get();
        CheckBox button = screen.findViewById(R.id.button_fetal);
        // Pausing and resuming must restart the ticks from the rates even though the player is
        // gone; the test passes once the shown rate changes.
        button.setChecked(true);
        String paused = text(screen, R.id.heart_rate);
        button.setChecked(false);
        waitFor(() -> !text(screen, R.id.heart_rate).equals(paused));
    }

    @Test
    public void withoutItsRatesFilePlaybackEndsAtTheFirstTick() throws Exception {
        File sound = write("a.mp3", new byte[100]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The rates path names a file that is never written, and play must still end by itself
        // with the button checked again.
        Intent intent = new Intent().putExtra("filePath", sound.getPath()).putExtra("jsonPath", new File(dir, "none.json").getPath());
        CheckBox button = Robolectric.buildActivity(PlayRecorderWavActivity_.class, intent).setup().get().findViewById(R.id.button_fetal);
        button.setChecked(false);
        waitFor(button::isChecked);
    }

    @Test
    public void closingTheScreenWhilePlayingStopsTheTicks() throws Exception {
        ActivityController<PlayRecorderWavActivity_> controller = playing(20000);
        // The torn-down activity is still returned, so its views can be read.
        PlayRecorderWavActivity_ screen = controller.pause().stop().destroy().get();
        // The first wait lets a tick already running finish before the value is taken; 1100 ms
        // would then span two more ticks if they were still running.
        pass(100);
        String closed = text(screen, R.id.heart_rate);
        pass(1100);
        assertEquals(closed, text(screen, R.id.heart_rate));
    }

    /** The player playing a sound of that many ms with 40 rates, its first rate shown. */
    private ActivityController<PlayRecorderWavActivity_> playing(int ms) throws Exception {
        File sound = write("a.mp3", new byte[100]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // Builds "[100,101,…,139]".
        String rates = IntStream.range(100, 140).mapToObj(String::valueOf).collect(Collectors.joining(",", "[", "]"));
        Intent intent = new Intent().putExtra("filePath", sound.getPath()).putExtra("jsonPath", write("a.json", rates.getBytes()).getPath());
        // The direct executor reads the rates during setup, before the button is unchecked.
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            ActivityController<PlayRecorderWavActivity_> controller = Robolectric.buildActivity(PlayRecorderWavActivity_.class, intent).setup();
            ((CheckBox) controller.get().findViewById(R.id.button_fetal)).setChecked(false);
            waitFor(() -> text(controller.get(), R.id.heart_rate).equals("101"));
            return controller;
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
    }

    /** Starts the screen; its rates are read only after its first layout, as on a busy phone. */
    private <T extends Activity> T start(Class<T> screen, File sound, int count) throws Exception {
        // count entries from 100: count 4 gives "[100,101,102,103]".
        String rates = IntStream.range(100, 100 + count).mapToObj(String::valueOf).collect(Collectors.joining(",", "[", "]"));
        Intent intent = new Intent().putExtra("filePath", sound.getPath()).putExtra("jsonPath", write("a.json", rates.getBytes()).getPath());
        List<Runnable> reads = new ArrayList<>();
        // Background tasks are collected instead of run, so the screen first lays out without its
        // rates.
        BackgroundExecutor.setExecutor(reads::add);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        try {
            controller.setup();
            waitFor(() -> controller.get().getWindow().getDecorView().isLaidOut());
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            // The held reads run on the test thread after the executor is reset, and also when
            // setup or the wait fails, so none are lost.
            reads.forEach(Runnable::run);
        }
        // Gives the screen time to take in what the reads produced before it is returned.
        pass(200);
        return controller.get();
    }

    private File write(String name, byte[] data) throws Exception {
        // Creates the file or truncates an existing one, then writes all the bytes.
        return Files.write(new File(dir, name).toPath(), data).toFile();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
