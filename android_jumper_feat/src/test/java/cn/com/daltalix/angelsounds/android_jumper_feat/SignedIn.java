package cn.com.daltalix.angelsounds.android_jumper_feat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.ApiServer;
import server.Storage;

/** The server replacement with one user, who is logged in to the app; and how a test goes through the screens. */
public class SignedIn {
    public final ApiServer server = ApiServer.start();
    public final Storage.User user = new Storage.User();

    public SignedIn(String dueDate) throws IOException {
        PreferenceUtil.putString("server", server.url());
        user.id = server.storage().nextId();
        user.email = "mother@mail.example";
        user.password = Storage.hash("secret1");
        user.expected_confinement = dueDate;
        server.storage().tables.users.add(user);
        server.storage().save();
        Result<UserInfo> answer = new Gson().fromJson(new InputStreamReader(new URL(JumperApi.login(user.email, "secret1", "")).openStream()),
                new TypeToken<Result<UserInfo>>() {}.getType());
        MyApplication_.getInstance().login(answer.data.get(0));
    }

    /** Starts the main screen and picks a row of its side menu. */
    public static FragmentChangeActivity_ openFromMenu(int row) throws InterruptedException {
        FragmentChangeActivity_ main = Robolectric.buildActivity(FragmentChangeActivity_.class).setup().get();
        ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView().performItemClick(null, row, row);
        pass(500);
        return main;
    }

    /** The page of that class in the tabs of the screen the main screen shows. */
    public static <T> T tab(FragmentChangeActivity_ main, Class<T> type) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return type.cast(shown.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Runs the main looper until the condition holds (answers come from other threads), at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            pass(10);
        }
    }

    /** Lets ms of real time pass, running the main looper along. */
    public static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
