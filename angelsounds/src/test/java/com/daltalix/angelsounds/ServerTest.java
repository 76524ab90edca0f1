package com.daltalix.angelsounds;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.helper.RecordUploadTask;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.ActivityUtil2;
import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.angelsounds.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.Storage;

/** The server replacement running, the app pointed at it and a user of it logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    protected Context context;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = ApiServer.start();
        context = RuntimeEnvironment.getApplication();
        ActivityUtil2.init(context);
        PrefUtil.putString(context, "server_url", server.url());
        Storage.User account = new Storage.User();
        account.id = server.storage().nextId();
        server.storage().tables.users.add(account);
        UserInfo user = new UserInfo();
        user.setId(account.id);
        user.setExpectedDate(LocalDate.now().plusDays(100).toString());
        ActivityCollector.getInstance().setUserInfo(user);
        ActivityCollector.getInstance().setPaused(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; answers come on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A record stored as the monitor stores one: its row, FHR file (two samples a second) and audio. */
    protected static FhrMonitorInfo saveRecord(long addTime, int seconds) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        FhrMonitorInfo info = new FhrMonitorInfo();
        info.setAddTime(addTime);
        info.setTestTime(seconds);
        info.setFetalMoveTimes(1);
        info.setFetalMoveValue("[{\"x\":4,\"time\":\"00:02\"}]");
        info.setFhrFilePath(FileStore.newFhrFilePath());
        FileStore.write(info.getFhrFilePath(), Collections.nCopies(seconds * 2, 140).toString());
        File voice = new File(FileStore.getDir("record"), "voice_" + addTime + ".wav");
        Files.write(voice.toPath(), new byte[44 + seconds * 800]);
        info.setVoicePath(voice.getPath());
        RecordDb.getInstance().save(info);
        return info;
    }

    protected FhrMonitorInfo upload(FhrMonitorInfo info) throws Exception {
        AtomicReference<FhrMonitorInfo> uploaded = new AtomicReference<>();
        new RecordUploadTask(context, uploaded::set).execute(info);
        waitFor(() -> uploaded.get() != null);
        return uploaded.get();
    }
}
