package cn.com.daltalix.angelsounds.android_jumper_feat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.Storage;

/** The server replacement with one user, who is logged in to the app. */
public class SignedIn {
    public final ApiServer server;
    public final Storage.User user = new Storage.User();

    public SignedIn(String dueDate) throws IOException {
        server = ApiServer.start();
        PreferenceUtil.putString("server", server.url());
        user.id = server.storage().nextId();
        user.email = "mother@mail.example";
        user.password = Storage.hash("secret1");
        user.expected_confinement = dueDate;
        server.storage().tables.users.add(user);
        server.storage().save();
        try (Reader answer = new InputStreamReader(new URL(JumperApi.login(user.email, "secret1", "")).openStream())) {
            Result<UserInfo> result = new Gson().fromJson(answer, new TypeToken<Result<UserInfo>>() {}.getType());
            MyApplication_.getInstance().login(result.data.get(0));
        }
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
