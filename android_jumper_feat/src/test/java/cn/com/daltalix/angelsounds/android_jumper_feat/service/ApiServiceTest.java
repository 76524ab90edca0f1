/*
 * Walks the ApiService flow against the ServerTest server. It asks for a code, registers with it,
 * logs in with a wrong and then the right password, uploads a record signed by JumperApi, and
 * lists it. The test registers itself on the application's event bus, and the onEvent methods
 * collect every Result and text into answers. answer clears that list, runs one call and returns
 * the first item to arrive, so calls must be made one at a time.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.CloudRecorderInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.UploadUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServiceTest extends ServerTest {
    private final List<Object> answers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        // After registering, the bus delivers posts to the onEvent methods below according to
        // their parameter types.
        MyApplication_.getInstance().eventBus.register(this);
    }

    public void onEvent(Result<?> result) {
        answers.add(result);
    }

    public void onEvent(TextPayload payload) {
        answers.add(payload.text);
    }

    /** Makes the call and runs the main looper until its answer (a Result, or the text a screen would toast) is in. */
    private Object answer(Runnable call) throws InterruptedException {
        answers.clear();
        call.run();
        waitFor(() -> !answers.isEmpty());
        // Only the first answer counts; any later post from the same call stays in the list until
        // the next clear.
        return answers.get(0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void registerWithTheMailedCodeLogInUploadARecordAndListIt() throws Exception {
        ApiService api = CachedApiService.getInstance(app);
        String email = "mother@mail.example";
        answer(() -> api.sendSmsCode(email, 0));
        // The code is the first run of six digits in the third field of the server's first outbox
        // entry.
        Matcher code = Pattern.compile("\\d{6}").matcher(server.outbox().get(0)[2]);
        assertTrue(code.find());
        Result<UserInfo> registered = (Result<UserInfo>) answer(() -> api.register(email, "secret1", 1, 2, "", code.group()));
        assertEquals("register_user", registered.method);
        // A wrong password answers with the text a screen would toast, not with a Result.
        assertEquals("Wrong e-mail or password", answer(() -> api.login(email, "secret2", null)));
        UserInfo user = ((Result<UserInfo>) answer(() -> api.login(email, "secret1", null))).data.get(0);
        assertEquals(registered.data.get(0).id, user.id);

        File sound = new File(app.getCacheDir(), "a1.mp3");
        File json = new File(app.getCacheDir(), "a1.json");
        Files.write(sound.toPath(), new byte[] {'I', 'D', '3', 4, 0, 7});
        Files.write(json.toPath(), "[140,142,141]".getBytes("UTF-8"));
        String url = JumperApi.uploadHeartRate("" + user.id, "a1", "2024-03-01 10:00:00", 141, 1, 2);
        // Inserting a 0 after &sign= spoils the signature. The server must refuse the upload with
        // a message and store nothing, since the page below holds one record.
        Result refused = UploadUtil.upload(sound, json, url.replace("&sign=", "&sign=0"), Map.of(), null);
        assertEquals("Wrong signature", refused.msgbox);
        // A correctly signed upload answers with msg 1.
        assertEquals(1, UploadUtil.upload(sound, json, url, Map.of("fetal_move", "[3,9]"), null).msg);

        Result<CloudRecorderInfo> page = (Result<CloudRecorderInfo>) answer(
                () -> api.getCloudRecorderPage("" + user.id, 10, 1, answers::add, null));
        assertEquals(1, page.data.size());
        CloudRecorderInfo record = page.data.get(0);
        assertEquals("a1", record.title);
        assertEquals("2024-03-01 10:00:00", record.add_time);
        assertEquals(141, record.average_rate);
        // The record's raw_files URL must serve exactly the uploaded bytes.
        assertArrayEquals(Files.readAllBytes(sound.toPath()), new URL(record.raw_files).openStream().readAllBytes());
    }
}
