/*
 * Settings-menu tests against the in-process server: feedback, the version check, the language
 * switch, the push switch, the user's equipment list and the main screen's press-back-twice exit.
 * Rows of the settings page are opened by index through ServerTest's helpers, and results are
 * checked in the server's tables, in preferences or in toasts. The two exit tests wrap their
 * presses in blockExit so that the app's System.exit throws instead of ending the test JVM, and
 * they always clear the manager in finally.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import server.Storage;

public class SettingsTest extends ServerTest {

    @Test
    public void feedbackIsStored() throws Exception {
        tapRow(openFromMenu(4), 5);
        FeedBackActivity feedback = next(FeedBackActivity_.class).get();
        type(feedback, R.id.et_back, "Lovely app");
        feedback.findViewById(R.id.button).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("Lovely app", server.storage().tables.feedback.get(0).content);
    }

    @Test
    public void versionCheckOffersTheUpdate() throws Exception {
        Activity main = openFromMenu(4);
        tapRow(main, 4);
        // With no version file on the server yet, the check reports that this is the newest
        // version.
        waitFor(() -> text(R.string.newest_version).equals(toast()));

        // The version file goes two levels above a stored file, in the server's data directory.
        // Its entry's remark becomes the dialog message, and its downloadUrl is resolved under the
        // server's /files/.
        File data = server.storage().file("x").getParentFile().getParentFile();
        Files.writeString(new File(data, "version.json").toPath(),
                "[{\"versionNo\": 2, \"appType\": 2, \"remark\": \"Week charts\", \"downloadUrl\": \"app.apk\"}]");
        tapRow(main, 4);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Week charts", shadowOf(dialog).getMessage().toString());
        // Confirming shows the versions_down toast and starts a view of the full download URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(text(R.string.versions_down), toast());
        assertEquals(server.url() + "/files/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void languageSwitchRestartsTheMainScreen() throws Exception {
        Activity main = openFromMenu(4);
        tapRow(main, 6);
        // Choosing Japanese stores "JP" under "language", sets the app's locale to "ja" and
        // finishes the main screen so that it restarts.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_jp).performClick();
        assertEquals("JP", PreferenceUtil.getString("language", ""));
        assertEquals("ja", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        assertTrue(main.isFinishing());
        // The restarted main screen reads its texts in Japanese: the home page's title and the side menu's rows.
        FragmentChangeActivity_ restarted = next(FragmentChangeActivity_.class).get();
        // Idling lets the restarted screen attach its fragments before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ホーム", ((TextView) restarted.findViewById(R.id.textTitle)).getText().toString());
        ListView menu = ((ListFragment) restarted.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        assertEquals("ホーム", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("設定", ((TextView) menu.getChildAt(4)).getText().toString());
    }

    @Test
    public void pushSwitchIsSentToTheServer() throws Exception {
        Storage.User user = user("mum@example.com", "secret1", null, true);
        Activity main = openFromMenu(4);
        // Row 2 holds the push checkbox, checked at first; a click must set switch_push_msg to 0
        // on the server.
        CheckBox push = row(main, 2).findViewById(R.id.message_state);
        assertTrue(push.isChecked());
        push.performClick();
        waitFor(() -> user.switch_push_msg == 0);
        assertTrue(PreferenceUtil.getBoolean(main, "PUSH"));
    }

    @Test
    public void equipmentListOfTheUser() throws Exception {
        Storage.Device device = new Storage.Device();
        device.user_id = user("mum@example.com", "secret1", null, true).id;
        device.device_no = "FD100001";
        device.name = "Fetal Doppler";
        server.storage().tables.devices.add(device);
        EquipmentInfoListActivity list = Robolectric.buildActivity(EquipmentInfoListActivity_.class).setup().get();
        waitFor(() -> list.listView.getCount() == 1);
        // The row's text joins the device name and number with nothing between them.
        assertEquals("Fetal DopplerFD100001", ((TextView) list.listView.getAdapter().getView(0, null, list.listView)).getText());
    }

    @Test
    public void aMainScreenClosedWithinTheTwoSecondsLeavesTheNextOneAskingAgain() throws Exception {
        // Closing a main screen also ends a window an earlier test left open.
        Robolectric.buildActivity(FragmentChangeActivity_.class).setup().pause().stop().destroy();
        // Resets the count so that only this test's toasts are counted.
        ShadowToast.reset();
        ActivityController<FragmentChangeActivity_> first = Robolectric.buildActivity(FragmentChangeActivity_.class).setup();
        // The first back press shows the notice and opens a two-second window. Closing this screen
        // must end that window, so the next screen's first press shows a notice again, making 2
        // toasts, instead of exiting.
        first.get().onBackPressed();
        first.pause().stop().destroy();
        ActivityController<FragmentChangeActivity_> next = Robolectric.buildActivity(FragmentChangeActivity_.class).setup();
        // If the window leaked, the press would call System.exit, which then throws and fails the
        // test.
        blockExit();
        try {
            next.get().onBackPressed();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        next.pause().stop().destroy();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        Activity main = Robolectric.buildActivity(FragmentChangeActivity_.class).setup().get();
        blockExit();
        try {
            // Presses two seconds apart each show the notice; a press within two seconds exits.
            for (int press = 1; press <= 4; press++) {
                // Press 1 at once, presses 2 and 3 each 2.1 s later, press 4 at once: presses 1 to
                // 3 each show the notice, making 3 toasts, and press 4 falls within two seconds of
                // press 3 and exits.
                Thread.sleep(press == 2 || press == 3 ? 2100 : 0);
                main.onBackPressed();
            }
            // This is reached only if no press called System.exit.
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals(3, ShadowToast.shownToastCount());
            // The exit starts the home screen before it calls System.exit.
            assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Turns the app's System.exit into a SecurityException until the manager is set back to null. */
    private static void blockExit() {
        // checkPermission allows everything, so only checkExit refuses, and it reports the status
        // in the exception message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }
}
