package cn.com.daltalix.angelsounds.android_jumper_feat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.Storage;

/** Runs the app against the server replacement; the app's answers arrive on Volley's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test is a new process of the app: no database helper stays open from an earlier test's screens.
        OpenHelperManager.setHelper(null);
        server = ApiServer.start();
        PreferenceUtil.putString("server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from other threads), at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            pass(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets ms of real time pass, running the main looper along. */
    public static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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

    /** Starts the main screen and picks a row of its side menu (4: the settings page). */
    protected static FragmentChangeActivity_ openFromMenu(int row) throws InterruptedException {
        FragmentChangeActivity_ main = Robolectric.buildActivity(FragmentChangeActivity_.class).setup().get();
        ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView().performItemClick(null, row, row);
        pass(500);
        return main;
    }

    /** The page of that class in the tabs of the screen the main screen shows. */
    protected static <T> T tab(FragmentChangeActivity_ main, Class<T> type) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return type.cast(shown.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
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

    /** A registered user on the server (due date yyyy-MM-dd or null), logged in on the app with the server's answer when asked. */
    protected Storage.User user(String email, String password, String dueDate, boolean loggedIn) throws Exception {
        Storage.User user = new Storage.User();
        user.id = server.storage().nextId();
        user.email = email;
        user.password = Storage.hash(password);
        user.expected_confinement = dueDate;
        server.storage().tables.users.add(user);
        if (loggedIn) {
            Result<UserInfo> answer = new Gson().fromJson(new InputStreamReader(new URL(JumperApi.login(email, password, "")).openStream()),
                    new TypeToken<Result<UserInfo>>() {}.getType());
            MyApplication_.getInstance().login(answer.data.get(0));
        }
        return user;
    }
}
