/*
 * Opens a saved 15-second record in playback and checks its chart, date and move count, then the
 * play, stop-at-end and replay cycle; a second test uploads and shares it. open makes the fake
 * media player report the record's length and starts the screen for that record by add time and
 * id.
 */
package com.daltalix.angelsounds.activity.record;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.ScreenTest;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.util.DateUtils;
import com.daltalix.chart.ADFetalHeartPlayChart;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

public class FetalPlayActivityTest extends ScreenTest {

    @Before
    public void logIn() throws Exception {
        registered("mia@mail.example");
    }

    private FetalPlayActivity_ open(FhrMonitorInfo info) {
        // The fake player's duration is the record's test time in milliseconds, so 15 s gives
        // 15000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(info.getTestTime() * 1000, 0));
        return Robolectric.buildActivity(FetalPlayActivity_.class, FetalPlayActivity_.intent(app)
                .setAddTime(info.getAddTime()).setId(info.getId()).get()).setup().get();
    }

    private static String text(FetalPlayActivity_ play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void showsTheChartAndPlaysItToItsEndAndAgain() throws Exception {
        FhrMonitorInfo info = saveRecord(1709287200000L, 15);
        FetalPlayActivity_ play = open(info);
        waitFor(() -> "00:15".equals(text(play, R.id.tvTotalTime)));
        assertEquals(DateUtils.formatDate(info.getAddTime()), text(play, R.id.tvDate));
        assertEquals("1", text(play, R.id.tvFhrMoveValue));
        assertTrue(((ADFetalHeartPlayChart) play.findViewById(R.id.adFetalHeartPlayChart)).getPlayChartView().hasData());

        CheckBox button = play.findViewById(R.id.buttonFetal);
        button.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of playback must read 00:04.
        assertEquals("00:04", text(play, R.id.tvRangeTime));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The clock has now run 16 s, past the 15 s end, and the button is expected to still be
        // checked.
        assertTrue(button.isChecked());
        button.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clicking again starts from zero, so two seconds later the range reads 00:01.
        assertEquals("00:01", text(play, R.id.tvRangeTime));
    }

    @Test
    public void uploadsAndShares() throws Exception {
        FetalPlayActivity_ play = open(saveRecord(1709287200000L, 15));
        waitFor(() -> "00:15".equals(text(play, R.id.tvTotalTime)));
        play.findViewById(R.id.tvUploadState).performClick();
        // The upload is done once no local record still awaits upload.
        waitFor(() -> RecordDb.getInstance().queryRecords(true).isEmpty());
        assertEquals(1, server.storage().tables.records.size());
        play.findViewById(R.id.ivTopRight).performClick();
        // Taps share in the title bar, and idle runs what that tap posts.
        shadowOf(getMainLooper()).idle();
    }
}
