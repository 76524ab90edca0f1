/*
 * Tests of the profile, password and due-date screens against the in-process server, whose Storage
 * records are checked directly. Each test creates a logged-in user with ServerTest.user, drives
 * the screens by clicks and typing, and waits for the server's reply. It then checks both the
 * stored record and the copy of the user held by MyApplication_.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.Storage;

public class ProfileTest extends ServerTest {

    /** Answers the screen's last request for a result. */
    static void answer(Activity screen, Intent data) {
        // Robolectric's getNextStartedActivityForResult takes the oldest pending request off its
        // queue, so each call answers the next request, with RESULT_OK and the given data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void editNickAndUploadAvatar() throws Exception {
        Storage.User user = user("mum@example.com", "secret1", null, true);
        UserSettingActivity profile = Robolectric.buildActivity(UserSettingActivity_.class).setup().get();
        // The first right-button click enables editing; the second submits, and the nick field is
        // disabled again once the reply is handled.
        profile.getRightButton().performClick();
        type(profile, R.id.nickName_et, "Anna");
        profile.getRightButton().performClick();
        waitFor(() -> !profile.nickEdit.isEnabled());
        assertEquals("Anna", user.nick_name);
        assertEquals("Anna", MyApplication_.getInstance().getUserInfo().nick_name);

        profile.findViewById(R.id.choose_Pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
        // The avatar flow asks for two results in turn: first the picked image's Uri, then a
        // bitmap under "data".
        answer(profile, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answer(profile, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // The app keeps the avatar as a full URL under the server's /files/, while the server
        // record keeps only the file name.
        waitFor(() -> (server.url() + "/files/" + user.user_img).equals(MyApplication_.getInstance().getUserInfo().user_img));
        assertTrue(server.storage().file(user.user_img).length() > 0);
    }

    @Test
    public void afterAFailedUpdateTheBottomButtonStillSubmits() throws Exception {
        Storage.User user = user("mum@example.com", "secret1", null, true);
        UserSettingActivity profile = Robolectric.buildActivity(UserSettingActivity_.class).setup().get();
        profile.getRightButton().performClick();
        // With the user deleted from the server's table, the second submit fails with the log-in
        // message.
        server.storage().tables.users.remove(user);
        profile.getRightButton().performClick();
        waitFor(() -> "Please log in first".equals(toast()));
        // After that failure, a click on the bottom button must leave the app logged in.
        profile.findViewById(R.id.button_register).performClick();
        assertTrue(MyApplication_.getInstance().isLoggedIn());
    }

    @Test
    public void changePasswordThenLogout() throws Exception {
        Storage.User user = user("mum@example.com", "secret1", null, true);
        UserSettingActivity profile = Robolectric.buildActivity(UserSettingActivity_.class).setup().get();
        profile.findViewById(R.id.pwd).performClick();
        ActivityController<ChangePwdActivity_> change = next(ChangePwdActivity_.class);
        type(change.get(), R.id.et_pwd, "secret1");
        type(change.get(), R.id.et_pwd_new, "secret2");
        type(change.get(), R.id.et_pwd_new_, "secret2");
        change.get().findViewById(R.id.button_rest).performClick();
        waitFor(change.get()::isFinishing);
        // The server keeps the hash of the new password.
        assertEquals(Storage.hash("secret2"), user.password);
        // Once the change screen has finished, the profile screen must finish as well.
        AccountTest.pass(change, profile, 10);
        assertTrue(profile.isFinishing());

        // A new profile screen is built because the first one has finished.
        profile = Robolectric.buildActivity(UserSettingActivity_.class).setup().get();
        profile.findViewById(R.id.button_register).performClick();
        assertFalse(MyApplication_.getInstance().isLoggedIn());
    }

    @Test
    public void dueDateFromSettings() throws Exception {
        Storage.User user = user("mum@example.com", "secret1", null, true);
        Activity main = openFromMenu(4);
        tapRow(main, 1);
        SettingPreproductionPeriodActivity screen = next(SettingPreproductionPeriodActivity_.class).get();
        // The DatePicker is the first child of the R.id.datePicker container.
        DatePicker picker = (DatePicker) ((ViewGroup) screen.findViewById(R.id.datePicker)).getChildAt(0);
        LocalDate due = LocalDate.now().plusDays(300);
        // DatePicker months count from 0, hence the minus 1.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        screen.getRightButton().performClick();
        // A due date 300 days ahead is refused with tip2 and the screen stays open.
        assertEquals(text(R.string.settingpreproduction_tip2), toast());

        due = LocalDate.now().plusDays(100);
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        screen.getRightButton().performClick();
        waitFor(screen::isFinishing);
        // The server stores the ISO form of the date, and the app keeps the day count, here 100.
        assertEquals(due.toString(), user.expected_confinement);
        assertEquals(100, MyApplication_.getInstance().getUserInfo().expected_days);
        // The settings row shows the date as zero-padded month/day/year.
        String shown = String.format("%02d/%02d/%d", due.getMonthValue(), due.getDayOfMonth(), due.getYear());
        assertEquals(shown, ((TextView) row(main, 1).findViewById(R.id.second_title)).getText().toString());
    }
}
