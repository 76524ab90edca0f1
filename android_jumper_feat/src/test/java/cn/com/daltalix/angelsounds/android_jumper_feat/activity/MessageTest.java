/*
 * Tests the message list and detail screens against the test server set up by ServerTest, and the
 * path from a push broadcast to a notification whose tap opens the message. The user, menu, row,
 * next-screen and waiting helpers all come from ServerTest. The first test reaches the messages
 * through row 2 of the settings menu; the second starts from a raw broadcast and follows the
 * notification's content intent to the detail screen and then to the main screen.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MessageTest extends ServerTest {

    @Test
    public void messageListAndDetailFromSettings() throws Exception {
        // A logged-in user is needed first, because the list must load exactly two messages from
        // the server.
        user("mum@example.com", "secret1", null, true);
        tapRow(openFromMenu(4), 2);
        MsgListActivity list = next(MsgListActivity_.class).get();
        waitFor(() -> list.adapter.getCount() == 2);
        // Once the list has loaded, its progress dialog must have been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Position 0 is the pull-to-refresh header row; the first message is at 1.
        list.innerListView.performItemClick(null, 1, 0);
        MsgDetialActivity detail = next(MsgDetialActivity_.class).get();
        waitFor(() -> detail.contentText.getText().toString().startsWith("From week 28, count"));
    }

    @Test
    public void pushShowsTheNoticeAndATapOpensTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries a message string and a JSON extra with id 1; the notice must show
        // only the last '|'-separated field of the message as its text.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "1|Welcome|Record your baby's heartbeat")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Record your baby's heartbeat", shadowOf(notice).getContentText().toString());

        // Sending the content intent does what a tap on the notice does, and idling delivers it so
        // that the detail screen starts.
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        MsgDetialActivity detail = next(MsgDetialActivity_.class).get();
        waitFor(() -> detail.contentText.getText().toString().startsWith("Welcome! Record"));
        // The detail screen's button must lead on to the main screen.
        detail.findViewById(R.id.button).performClick();
        next(FragmentChangeActivity_.class);
    }
}
