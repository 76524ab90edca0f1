/*
 * Runs the chart and baby-development screens against the ServerTest server, for a user created in
 * signIn. The first test uploads three heart-rate records and reads the averages each chart draws
 * back by reflection. The second pages through the week entries and the heartbeat help and
 * compares them with the server's JSON data. pickWeek and pickDate fill in the week and date
 * dialogs the way a user taps them.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.BabyChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FindfetalheartActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.UploadUtil;

import com.google.gson.JsonObject;

import java.io.File;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Storage;

public class ChartsAndBabyTest extends ServerTest {
    private final LocalDate today = LocalDate.now();
    private Storage.User user;

    @Before
    public void signIn() throws Exception {
        // Today is day 140 of the pregnancy, in its 21st week.
        user = user("mother@mail.example", "secret1", today.plusDays(140).toString(), true);
    }

    @Test
    public void dayWeekAndRangeChartsShowTheServersAverages() throws Exception {
        File sound = File.createTempFile("sound", ".mp3");
        // Rate is 130 + 20 * i and hour is "0" + i: two records today at 00:00 and 01:00 with 130
        // and 150, and one 14 days back at 02:00 with 170.
        LocalDate[] days = {today, today, today.minusDays(14)};
        for (int i = 0; i < 3; i++) {
            UploadUtil.upload(sound, sound, JumperApi.uploadHeartRate("" + user.id, "r", days[i] + " 0" + i + ":00:00", 130 + 20 * i, 1, 0), Collections.emptyMap(), null);
        }
        FragmentChangeActivity_ main = openFromMenu(2);
        TendencyChart_dayFragment_ day = tab(main, TendencyChart_dayFragment_.class);
        // The charts load asynchronously, so the check waits until both of today's points are
        // drawn before comparing them.
        waitFor(() -> rates(day.heartChartLayout).size() == 2);
        assertEquals(List.of(130, 150), rates(day.heartChartLayout));

        TendencyChart_weekFragment_ week = tab(main, TendencyChart_weekFragment_.class);
        // Weeks 19 to 21 cover the record from 14 days back (170) and today's pair, whose 130 and
        // 150 average to 140. The older week is drawn first.
        pickWeek(week.startWeekText, 19);
        pickWeek(week.endWeekText, 21);
        waitFor(() -> rates(week.heartChartLayout).size() == 2);
        assertEquals(List.of(170, 140), rates(week.heartChartLayout));
        // Reopening the end-week dialog must still show week 21 checked, at list position 20
        // because pickWeek checks row week - 1.
        week.endWeekText.performClick();
        assertEquals(20, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_week)).getCheckedItemPosition());

        ((ViewPager) main.findViewById(R.id.pager_chart)).setCurrentItem(2);
        // Lets the pager settle on the third tab before its fragment is looked up.
        pass(100);
        TendencyChart_customFragment_ range = tab(main, TendencyChart_customFragment_.class);
        // A range from 20 days back to today gives the same two daily averages as the week chart:
        // 170 then 140.
        pickDate(range.startDateView, today.minusDays(20));
        pickDate(range.endDateView, today);
        waitFor(() -> rates(range.lineChartTop).size() == 2);
        assertEquals(List.of(170, 140), rates(range.lineChartTop));
    }

    @Test
    public void babyChangesByWeekAndHowToFindTheHeartbeat() throws Exception {
        FragmentChangeActivity_ main = openFromMenu(3);
        ListView rows = main.findViewById(R.id.listView);
        // Row 0 of this list opens the week-by-week baby screen.
        rows.performItemClick(null, 0, 0);
        BabyChangeActivity_ baby = next(BabyChangeActivity_.class).get();
        for (int page = 20; page <= 21; page++) {
            // A final copy of page, because the filter lambda cannot capture the changing loop
            // variable.
            final int args = page;
            ((ViewPager) baby.findViewById(R.id.pager_baby)).setCurrentItem(page);
            // The fragment is found by its "args" argument and not by pager position, because a
            // ViewPager also keeps neighbouring pages in the fragment manager.
            BabyChangeFragment_ shown = (BabyChangeFragment_) baby.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getArguments().getInt("args") == args).findFirst().get();
            waitFor(() -> shown.contentText.getText().length() > 0);
            // The expected text is element page of the server's weeks.json array, so pager
            // position and array index must line up.
            JsonObject week = server.storage().data("weeks.json").getAsJsonArray().get(page).getAsJsonObject();
            assertEquals(week.get("content").getAsString(), shown.contentText.getText().toString());
        }

        // Row 1 opens the list of tips for finding the heartbeat.
        rows.performItemClick(null, 1, 1);
        ListView tips = next(FindfetalheartActivity_.class).get().findViewById(R.id.listView);
        waitFor(() -> tips.getAdapter() != null);
        // help.json holds a single string with the tips separated by '|'. The list must have one
        // row per tip, and the last row is compared to the last tip.
        String[] help = server.storage().data("help.json").getAsJsonObject().get("content").getAsString().split("\\|");
        assertEquals(help.length, tips.getAdapter().getCount());
        assertEquals(help[help.length - 1], tips.getAdapter().getItem(help.length - 1));
    }

    /** The average rates the chart in the layout draws. */
    private static List<Integer> rates(ViewGroup chart) {
        // Week charts keep their points in weekInfos and day charts in dayInfos, chosen by the
        // first child's class name. A null list, before data arrives, reads as empty so the waits
        // can keep polling.
        List<?> infos = ReflectionHelpers.getField(chart.getChildAt(0), chart.getChildAt(0).getClass().getSimpleName().startsWith("Week") ? "weekInfos" : "dayInfos");
        return infos == null ? List.of() : infos.stream().map(info -> (Integer) ReflectionHelpers.getField(info,
                info.getClass().getSimpleName().contains("Week") ? "average_week_rate" : "average_day_rate")).toList();
    }

    /**
     * Checks row week - 1 of the dialog's list (week 19 is row 18), confirms, then passes 300 ms
     * before returning.
     */
    private static void pickWeek(TextView label, int week) throws Exception {
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.choose_week)).setItemChecked(week - 1, true);
        dialog.findViewById(R.id.week_sure).performClick();
        pass(300);
    }

    private static void pickDate(TextView label, LocalDate date) {
        label.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0 while LocalDate's run from 1 to 12, hence the minus
        // one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }
}
