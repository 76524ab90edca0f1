/*
 * Checks the pregnancy week pages and the heartbeat help screen reached from the baby info screen
 * against texts the test server holds. open taps an image on the baby info screen, checks that the
 * intent targets the expected screen and builds that screen from it. showsWeek waits until the
 * shown content is the server's text for a given week, stepping the date picker's scroll itself.
 */
package com.daltalix.angelsounds.activity.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.ScreenTest;
import com.daltalix.angelsounds.activity.monitor.fetal.PregnancyWeekActivity_;
import com.daltalix.angelsounds.view.home.HorizontalDateSelecterView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BabyInfoActivityTest extends ScreenTest {

    @Before
    public void logIn() throws Exception {
        registered("mia@mail.example");
    }

    private <T extends Activity> T open(int image, Class<T> screen) {
        BabyInfoActivity_ babyInfo = Robolectric.buildActivity(BabyInfoActivity_.class).setup().get();
        babyInfo.findViewById(image).performClick();
        Intent intent = shadowOf(babyInfo).getNextStartedActivity();
        // Fails if the tap starts a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void weekPagesShowTheServersTextForTheDayPicked() throws Exception {
        Activity weeks = open(R.id.imgBaby1, PregnancyWeekActivity_.class);
        // Due in 100 days: today is day 180 of 280, week 25 counted from 0, the server's week 26.
        showsWeek(weeks, 26);
        ((HorizontalDateSelecterView) weeks.findViewById(R.id.hdsv)).scrollToItem(140);
        // Item 140 is 40 days before today's item 180; day 140 is week 20 counted from 0, which is
        // the server's week 21.
        showsWeek(weeks, 21);
        weeks.findViewById(R.id.ivToday).performClick();
        // The today button returns to week 26.
        showsWeek(weeks, 26);
    }

    @Test
    public void weekAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
        ActivityController<PregnancyWeekActivity_> weeks = Robolectric.buildActivity(PregnancyWeekActivity_.class).setup();
        showsWeek(weeks.get(), 26);
        // Another day picked at once, and the screen left before its week comes.
        HorizontalDateSelecterView days = weeks.get().findViewById(R.id.hdsv);
        // A zero-length scroll to item 140, stepped twice, so the pick is made before the screen
        // is destroyed.
        days.scrollToItemWithDuration(140, 0);
        days.computeScroll();
        days.computeScroll();
        weeks.destroy();
        // Its week comes after the screen is gone.
        for (int i = 0; i < 1000 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the week's text, the calendar's scroll running on as each drawn frame runs it. */
    private void showsWeek(Activity weeks, int number) throws Exception {
        // Week numbers count from 1 here, but the server's list counts from 0.
        String text = server.storage().data("weeks.json").getAsJsonArray().get(number - 1).getAsJsonObject().get("content").getAsString();
        waitFor(() -> {
            // Steps the scroll so that a pick still in motion settles.
            weeks.findViewById(R.id.hdsv).computeScroll();
            return text.equals(((TextView) weeks.findViewById(R.id.text_content1)).getText().toString());
        });
    }

    @Test
    public void heartbeatHelpListsTheServersSteps() throws Exception {
        ListView steps = open(R.id.imgBaby2, FetalHelpActivity_.class).findViewById(R.id.mListView);
        waitFor(() -> steps.getAdapter() != null);
        // The help content holds its steps separated by '|', one list row per step.
        String[] expected = server.storage().data("help.json").getAsJsonObject().get("content").getAsString().split("\\|");
        assertEquals(expected.length, steps.getAdapter().getCount());
        assertEquals(expected[1], steps.getAdapter().getItem(1));
    }
}
