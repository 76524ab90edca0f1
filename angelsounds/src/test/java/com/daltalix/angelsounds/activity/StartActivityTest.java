/*
 * Checks that a stored user goes from the splash straight to the main screen. On the main screen,
 * each item of the top-left menu must open its own screen. The main screen is built from the
 * splash's own intent. For each item the menu is opened, the user's name checked, and the next
 * started screen's class compared. Screens the menu starts are only checked, never built.
 */
package com.daltalix.angelsounds.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.monitor.fetal.FetalRecordActivity_;
import com.daltalix.angelsounds.activity.record.FetalListActivity_;
import com.daltalix.angelsounds.activity.setting.BabyInfoActivity_;
import com.daltalix.angelsounds.activity.setting.MyInfoActivity_;
import com.daltalix.angelsounds.activity.setting.SettingActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartActivityTest extends ScreenTest {

    @Test
    public void savedUserReachesTheMainScreenWhoseMenuOpensTheFourScreens() throws Exception {
        registered("mother@mail.example");

        StartActivity_ splash = start(StartActivity_.class, null);
        Intent main = next(splash);
        assertEquals(FetalRecordActivity_.class.getName(), main.getComponent().getClassName());
        // A controller rather than the activity, so the screen can be destroyed at the end.
        ActivityController<FetalRecordActivity_> controller = Robolectric.buildActivity(FetalRecordActivity_.class, main).setup();
        int[] items = {R.id.tvMyInfo, R.id.tvSetting, R.id.tvBabyInfo, R.id.tvRecords};
        Class<?>[] screens = {MyInfoActivity_.class, SettingActivity_.class, BabyInfoActivity_.class, FetalListActivity_.class};
        for (int i = 0; i < items.length; i++) {
            // The menu is opened again each round, so every item is clicked in a fresh popup.
            controller.get().findViewById(R.id.ivTopLeft).performClick();
            View menu = popup();
            // "Mia" is the nickname that registered gives the user.
            assertEquals("Mia", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
            menu.findViewById(items[i]).performClick();
            // next consumes the start, so the following round waits for a new one.
            assertEquals(screens[i].getName(), next(controller.get()).getComponent().getClassName());
        }
        controller.destroy();
    }
}
