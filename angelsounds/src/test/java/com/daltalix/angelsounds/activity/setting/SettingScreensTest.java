/*
 * Walks the profile and settings screens end to end against the test server. The profile screen
 * takes avatar, nickname, age, country and due date; settings covers feedback, language, the
 * update check and log-out. Each change is awaited on the server's stored user or tables, because
 * the saves finish off the main thread. Helpers such as start, type, pick and popup come from
 * ScreenTest.
 */
package com.daltalix.angelsounds.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.ScreenTest;
import com.daltalix.angelsounds.activity.StartActivity_;
import com.daltalix.angelsounds.activity.monitor.fetal.FetalRecordActivity_;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.util.CountryUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import server.Storage;

public class SettingScreensTest extends ScreenTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myInfoTakesAvatarNickAgeCountryAndDueDate() throws Exception {
        // Keeps the server's user row; the waits below read its fields as the saves arrive.
        Storage.User stored = server.storage().user((int) registered("mia@mail.example").getId());
        MyInfoActivity_ info = start(MyInfoActivity_.class, null);
        takeAvatar(info, info.rlHead);
        waitFor(() -> stored.user_img != null && server.storage().file(stored.user_img).isFile());
        // The photo taken, not the blank clip screen.
        Bitmap uploaded = BitmapFactory.decodeFile(server.storage().file(stored.user_img).getPath());
        int centre = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        // The centre pixel must be strongly red.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 50 && Color.blue(centre) < 50);
        type(info.rlNick, R.id.etInput, "Lia");
        type(info.rlAge, R.id.etInput, "31");
        // Hiding the keyboard is what sends the typed nickname and age.
        info.onKeyboardStateChanged(false);
        waitFor(() -> "Lia".equals(stored.nick_name) && stored.age == 31);
        info.rlCountry.performClick();
        // The wheel position is the country's index in the country list.
        pick(R.id.mWheelView1, CountryUtils.getCountries().indexOf("Germany"));
        click(popup(), R.id.tvConfirm);
        // The server keeps the country as the code that CountryUtils.convert gives.
        waitFor(() -> stored.country == CountryUtils.convert("Germany"));
        info.rlPregnancyDate.performClick();
        String dueDate = pickDate(LocalDate.now().plusDays(120));
        // A due date 120 days ahead must reach both the local user and the server.
        waitFor(() -> dueDate.equals(RecordDb.getInstance().findUser().getExpectedDate()));
        assertEquals(dueDate, stored.expected_confinement);
    }

    @Test
    public void settingsSendFeedbackSwitchLanguageCheckForUpdatesAndLogOut() throws Exception {
        registered("mia@mail.example");
        SettingActivity_ settings = start(SettingActivity_.class, null);
        settings.rlFeedBack.performClick();
        // Each tap starts a screen; next gives its intent and start builds the screen from it.
        FeedBackActivity_ feedback = start(FeedBackActivity_.class, next(settings));
        feedback.contentEdit.setText("Clear sound");
        click(feedback, R.id.tvSubmit);
        waitFor(feedback::isFinishing);
        assertEquals("Clear sound", server.storage().tables.feedback.get(0).content);

        settings.rlLanguage.performClick();
        LanguageActivity_ language = start(LanguageActivity_.class, next(settings));
        ((ListView) language.findViewById(R.id.mListView)).getChildAt(4).performClick();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        // The restarted main screen reads its title in German.
        ActivityController<FetalRecordActivity_> monitor = Robolectric.buildActivity(FetalRecordActivity_.class, mainScreenFrom(language)).setup();
        assertEquals("Überwachung", ((TextView) monitor.get().findViewById(R.id.tvTopTitle)).getText().toString());
        monitor.destroy();

        settings.rlUpdate.performClick();
        // With no newer version on the server, a toast says the app is up to date.
        waitFor(toast(settings.getString(R.string.newest_version)));
        // The data directory lies two levels above a stored file's path, and the version file
        // written there announces version 2.
        File data = server.storage().file("-").getParentFile().getParentFile();
        Files.writeString(new File(data, "angel_version.json").toPath(), "{\"androidNum\": 2, \"androidName\": \"2.0\", \"downUrl\": \"app.apk\"}");
        settings.rlUpdate.performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        // The update popup names the new version.
        assertEquals("2.0", ((TextView) popup().findViewById(R.id.tvMessage)).getText().toString());

        settings.rlLogOut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Log-out clears the local login flag and goes back to the start screen.
        assertFalse(RecordDb.getInstance().findUser().getLogin());
        assertEquals(StartActivity_.class.getName(), next(settings).getComponent().getClassName());
    }
}
