/*
 * Tests the app-wide broadcast receivers with a user already signed in. A connectivity broadcast
 * should send records still waiting for upload to the server. The switch action should finish open
 * screens and start the fetal record screen. `app`, `server`, `saveRecord` and `waitFor` come from
 * `ScreenTest`.
 */
package com.daltalix.angelsounds.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daltalix.angelsounds.activity.ScreenTest;
import com.daltalix.angelsounds.activity.monitor.fetal.FetalRecordActivity_;
import com.daltalix.angelsounds.activity.setting.BabyInfoActivity_;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.util.ActivityUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReceiversTest extends ScreenTest {

    /**
     * Runs before each test, so both tests start with this address registered through
     * `ScreenTest`'s helper.
     */
    @Before
    public void logIn() throws Exception {
        registered("mia@mail.example");
    }

    @Test
    public void networkBackUploadsWhatIsPending() throws Exception {
        long addTime = saveRecord(1709287200000L, 20).getAddTime();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The upload finishes some time after the broadcast, so the test polls until
        // `queryRecords(true)` comes back empty instead of checking at once.
        waitFor(() -> RecordDb.getInstance().queryRecords(true).isEmpty());
        // Compares against the add time read back from the saved record, not against the literal
        // passed to `saveRecord`.
        assertEquals(addTime, server.storage().tables.records.get(0).add_millis);
    }

    @Test
    public void switchClosesTheScreensAndOpensTheMainScreen() {
        Activity babyInfo = Robolectric.buildActivity(BabyInfoActivity_.class).setup().get();
        app.sendBroadcast(new Intent(ActivityUtil.ACTION_SWITCH));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // screen is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(babyInfo.isFinishing());
        assertEquals(FetalRecordActivity_.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
