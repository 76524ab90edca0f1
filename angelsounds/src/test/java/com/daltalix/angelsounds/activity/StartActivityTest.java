package com.daltalix.angelsounds.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.loginreg.LoginActivity_;
import com.daltalix.angelsounds.activity.monitor.fetal.FetalRecordActivity_;
import com.daltalix.angelsounds.activity.record.FetalListActivity_;
import com.daltalix.angelsounds.activity.setting.BabyInfoActivity_;
import com.daltalix.angelsounds.activity.setting.MyInfoActivity_;
import com.daltalix.angelsounds.activity.setting.SettingActivity_;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.ActivityUtil2;
import com.daltalix.angelsounds.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private ApiServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ActivityUtil2.init(app);
        PrefUtil.putString(app, "server_url", server.url());
        ActivityCollector.getInstance().setUserInfo(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newUserIsAskedToLogIn() throws Exception {
        Robolectric.buildActivity(StartActivity_.class).setup();
        assertEquals(LoginActivity_.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void savedUserReachesTheMainScreenWhoseMenuOpensTheFourScreens() throws Exception {
        UserInfo user = new UserInfo();
        user.setEmail("mother@mail.example");
        user.setPassWord("secret1");
        user.setNickName("Mia");
        UserApi.register(user, null);
        waitFor(() -> ActivityCollector.getInstance().getUserInfo() != null);

        Robolectric.buildActivity(StartActivity_.class).setup();
        Intent main = nextScreen();
        assertEquals(FetalRecordActivity_.class.getName(), main.getComponent().getClassName());
        ActivityController<FetalRecordActivity_> controller = Robolectric.buildActivity(FetalRecordActivity_.class, main).setup();
        int[] items = {R.id.tvMyInfo, R.id.tvSetting, R.id.tvBabyInfo, R.id.tvRecords};
        Class<?>[] screens = {MyInfoActivity_.class, SettingActivity_.class, BabyInfoActivity_.class, FetalListActivity_.class};
        for (int i = 0; i < items.length; i++) {
            controller.get().findViewById(R.id.ivTopLeft).performClick();
            View menu = shadowOf(app).getLatestPopupWindow().getContentView();
            assertEquals("Mia", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
            menu.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen().getComponent().getClassName());
        }
        controller.destroy();
    }

    /** Runs the main looper (and the clock) until a screen is started, and takes it. */
    private Intent nextScreen() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
