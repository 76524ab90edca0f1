package com.daltalix.angelsounds.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daltalix.angelsounds.ServerTest;
import com.daltalix.angelsounds.activity.monitor.fetal.FetalRecordActivity_;
import com.daltalix.angelsounds.activity.setting.BabyInfoActivity_;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.util.ActivityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReceiversTest extends ServerTest {

    @Test
    public void networkBackUploadsWhatIsPending() throws Exception {
        long addTime = saveRecord(1709287200000L, 20).getAddTime();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> RecordDb.getInstance().queryRecords(true).isEmpty());
        assertEquals(addTime, server.storage().tables.records.get(0).add_millis);
    }

    @Test
    public void switchClosesTheScreensAndOpensTheMainScreen() {
        Activity babyInfo = Robolectric.buildActivity(BabyInfoActivity_.class).setup().get();
        context.sendBroadcast(new Intent(ActivityUtil.ACTION_SWITCH));
        shadowOf(getMainLooper()).idle();
        assertTrue(babyInfo.isFinishing());
        assertEquals(FetalRecordActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
