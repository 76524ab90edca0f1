/*
 * Builds the app's custom views directly on a bare Robolectric `Activity` and drives them with
 * plain calls or synthetic touches. The touch helpers send `MotionEvent`s straight into
 * `RefreshableView.onTouch` and return whether the view consumed the move. Results that arrive
 * later are polled with `ScreenTest.waitFor`. JUnit makes a new test instance per test, so each
 * test gets its own freshly set-up activity.
 */
package com.daltalix.angelsounds.view;

import static android.os.Looper.getMainLooper;
import static com.daltalix.angelsounds.activity.ScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.view.home.HorizontalDateSelecterView;
import com.daltalix.angelsounds.view.other.RefreshableView;
import com.daltalix.angelsounds.view.setting.DateSelectView;
import com.daltalix.angelsounds.view.setting.DateSelectView_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/** The app's own views on their own, with the input a screen gives them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void yearOnlyDatePickerShowsTheYearWheelAndGivesItsYear() {
        ActivityUtil.init(activity.getApplication());
        DateSelectView dates = DateSelectView_.build(activity);
        // The range runs from local midnight on 2010-01-01 to 2030-12-31, so the given year 2024
        // lies inside it.
        dates.configure("2024-05-06", 100, millis(LocalDate.of(2010, 1, 1)), millis(LocalDate.of(2030, 12, 31)));
        // Outside zh_CN the year is on the third wheel.
        assertEquals(View.VISIBLE, dates.findViewById(R.id.mWheelView3).getVisibility());
        assertEquals(View.GONE, dates.findViewById(R.id.mWheelView1).getVisibility());
        // Only the year of `"2024-05-06"` is expected back, as the picker shows just the year
        // wheel.
        assertEquals("2024", dates.getDate());
    }

    @Test
    public void dayStripWithoutDaysDraws() {
        // There is no assertion. The test passes when `setDatas` with an empty list and index 0,
        // followed by `computeScroll`, throws nothing.
        HorizontalDateSelecterView days = new HorizontalDateSelecterView(activity);
        days.setDatas(new ArrayList<String>(), 0);
        days.computeScroll();
    }

    @Test
    public void upwardDragOnALongListAtItsTopScrollsTheList() {
        RefreshableView refreshable = refreshable(100);
        // With 100 rows the list is longer than the screen. A move from y 400 up to 200 must not
        // be consumed, so the list scrolls instead of the pull.
        assertFalse(drag(refreshable, 400, 200));
    }

    @Test
    public void pullAfterARefreshEndsIsTaken() throws Exception {
        // Three rows fit on screen, so the list sits at its top and a downward drag reaches the
        // pull.
        RefreshableView refreshable = refreshable(3);
        AtomicBoolean refreshed = new AtomicBoolean();
        refreshable.setOnRefreshListener(() -> refreshed.set(true));
        // Down far past the header's height, then released: a refresh.
        drag(refreshable, 100, 600);
        // One more move one pixel further before the finger is lifted, so the up event follows a
        // move at the same height.
        touch(refreshable, MotionEvent.ACTION_MOVE, 601);
        touch(refreshable, MotionEvent.ACTION_UP, 601);
        // Polls until the refresh listener has run rather than assuming the touch calls it at
        // once.
        waitFor(refreshed::get);
        refreshable.setOnRefreshComplete();
        // After the refresh ends, a short 20-pixel pull may not be taken at first. The test polls
        // until `onTouch` consumes one again.
        waitFor(() -> drag(refreshable, 100, 120));
        // The first child is the header. Its description text must be back to the pull-to-refresh
        // prompt, not a refreshing one.
        TextView description = refreshable.getChildAt(0).findViewById(R.id.description);
        assertEquals(activity.getString(R.string.pull_to_refresh), description.getText().toString());
    }

    private static long millis(LocalDate date) {
        // Epoch milliseconds of local midnight on that date, matching the millisecond bounds
        // `configure` takes.
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private RefreshableView refreshable(int rows) {
        RefreshableView refreshable = new RefreshableView(activity, null);
        activity.setContentView(refreshable);
        refreshable.getListView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(rows, "row")));
        // Idling the main looper runs what setting the content and adapter posted, so the list has
        // its rows before any touch is sent.
        shadowOf(getMainLooper()).idle();
        return refreshable;
    }

    /** A finger down at one height and moved to another on the list; gives whether the pull took the move. */
    private static boolean drag(RefreshableView refreshable, float from, float to) {
        touch(refreshable, MotionEvent.ACTION_DOWN, from);
        return touch(refreshable, MotionEvent.ACTION_MOVE, to);
    }

    private static boolean touch(RefreshableView refreshable, int action, float y) {
        ListView list = refreshable.getListView();
        // Both down time and event time are 0 and x is fixed at 10. The event goes to `onTouch`
        // with the `ListView` as the touched view, as the list's touch listener would receive it.
        return refreshable.onTouch(list, MotionEvent.obtain(0, 0, action, 10, y, 0));
    }
}
