package cn.com.daltalix.angelsounds.android_jumper_feat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.Storage;

/** Runs the app against the server replacement; the app's answers arrive on Volley's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        PreferenceUtil.putString("server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the screen that the app started last. */
    protected static <T extends Activity> ActivityController<T> next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The main screen with the settings page opened from the side menu. */
    protected static Activity settings() {
        Activity main = Robolectric.buildActivity(FragmentChangeActivity_.class).setup().get();
        ((ListView) main.findViewById(android.R.id.list)).performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a row of the settings page. */
    protected static void tapRow(Activity main, int row) {
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View row(Activity main, int row) {
        return ((ListView) main.findViewById(R.id.listView)).getChildAt(row);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A registered user on the server, logged in on the app when asked. */
    protected Storage.User user(String email, String password, boolean loggedIn) {
        Storage.User user = new Storage.User();
        user.id = server.storage().nextId();
        user.email = email;
        user.password = Storage.hash(password);
        server.storage().tables.users.add(user);
        if (loggedIn) {
            UserInfo info = new UserInfo();
            info.id = user.id;
            info.email = email;
            MyApplication_.getInstance().login(info);
        }
        return user;
    }
}
