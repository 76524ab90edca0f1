/*
 * Checks that the loading dialog an ActivityBase shows for a posted MutablePayload is dismissed by
 * either of two end-of-load events. The minimal Screen subclass turns the event bus on, so the
 * base class receives posts from the application's shared bus.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.LoadFinishedEvent;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.MutablePayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.Reserved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    /**
     * Bare subclass: handleResult ignores results and soft input is off, so only the base class's
     * own event handling is exercised.
     */
    public static class Screen extends ActivityBase {
        @Override
        public void handleResult(Result<?> result) {
        }

        @Override
        public boolean isEventBusEnabled() {
            return true;
        }

        @Override
        public boolean isSoftInputEnabled() {
            return false;
        }
    }

    @Test
    public void loadingDialogClosesWhenALoadEnds() {
        Robolectric.buildActivity(Screen.class).setup();
        // Both end events are tried on the same activity, and each round first reopens the dialog.
        // This means the second event is also checked against a dialog that is showing.
        for (Object loadEnded : new Object[] {new Reserved(), new LoadFinishedEvent()}) {
            MyApplication_.getInstance().eventBus.post(new MutablePayload(""));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            MyApplication_.getInstance().eventBus.post(loadEnded);
            // The event's class name is the failure message, so a failure tells which end event
            // left the dialog open.
            assertFalse(loadEnded.getClass().getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
