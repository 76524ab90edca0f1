/*
 * Base for the screen tests, giving each test its own ApiServer with the app pointed at it. Before
 * each test, startServer sets the server URL and clears the static ActivityCollector, so the app
 * starts like a fresh process. The helpers drive screens through Robolectric shadows: start builds
 * a screen, next waits for the screen it launches, and popup, type and click act on its views.
 * waitFor is the one synchronisation point. It alternates real sleeps, which let server threads
 * answer, with main-looper time, which delivers callbacks and timers. Records are written straight
 * to the database and files, and uploads run through RecordUploadTask.
 */
package com.daltalix.angelsounds.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.monitor.fetal.FetalRecordActivity_;
import com.daltalix.angelsounds.activity.photo.IMGClipActivity;
import com.daltalix.angelsounds.activity.photo.PhotoActicity;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.helper.RecordUploadTask;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.angelsounds.util.PrefUtil;
import com.daltalix.angelsounds.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The app against the server replacement, as a new process: screens started, typed into and clicked as a user would, records stored as the monitor stores them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ActivityUtil.init(app);
        PrefUtil.putString(app, "server_url", server.url());
        // Static fields survive between tests in one JVM, so the collector must be cleared before
        // every test.
        newProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A started app has no screens and no user in memory yet, only what its database holds. */
    protected static void newProcess() throws Exception {
        // Reflection on the private static field named instance. If that field is renamed, every
        // test fails with NoSuchFieldException.
        Field collector = ActivityCollector.class.getDeclaredField("instance");
        collector.setAccessible(true);
        collector.set(null, null);
    }

    /** Runs the main looper (and its clock) until the condition holds; the server answers on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms real sleep plus 10 ms looper time, about 10 s of each. The
        // final check runs once more, so a change in the last round still passes.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent next(Activity from) throws InterruptedException {
        // peek does not consume the intent, so the wait can poll. get then removes it, so the next
        // call waits for a new start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Sets the text directly; no key events or input method are involved.
     */
    protected static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    protected static BooleanSupplier toast(String text) {
        // Looks only at the latest toast. A matching toast followed by another one no longer
        // satisfies the wait.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    protected View popup() {
        // The latest popup app-wide. Call it only after the click that opens the wanted popup.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Waits for the main screen, FetalRecordActivity_ as SwitchReceiver starts it, and gives its intent. */
    protected static Intent mainScreenFrom(Activity from) throws InterruptedException {
        Intent main = next(from);
        assertEquals(FetalRecordActivity_.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Registered and logged in as Mia, due in 100 days, with the password "secret1". */
    protected UserInfo registered(String email) throws InterruptedException {
        UserInfo user = new UserInfo();
        user.setEmail(email);
        user.setPassWord("secret1");
        user.setNickName("Mia");
        // LocalDate.toString gives the yyyy-MM-dd form.
        user.setExpectedDate(LocalDate.now().plusDays(100).toString());
        UserApi.register(user, null);
        // Relies on register, once answered, putting the user in ActivityCollector.
        waitFor(() -> ActivityCollector.getInstance().getUserInfo() != null);
        return ActivityCollector.getInstance().getUserInfo();
    }

    /** Avatar from the camera, cropped: picker, PhotoActicity, camera answer, IMGClipActivity, results back. */
    protected void takeAvatar(Activity screen, View avatar) throws Exception {
        // No media store here to scan the camera's file into, as Intent does for apps that target less than R.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        avatar.performClick();
        click(popup(), R.id.tvCamera);
        // Kept so the result can be delivered against the same intent the screen started.
        Intent photoIntent = shadowOf(screen).getNextStartedActivity();
        PhotoActicity photo = start(PhotoActicity.class, photoIntent);
        Intent camera = shadowOf(photo).getNextStartedActivity();
        // The camera's photo: red all over, larger than the screen.
        Bitmap picture = Bitmap.createBitmap(1000, 1500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The output Uri's path is used as a file path, so this needs a file: Uri.
        try (OutputStream out = new FileOutputStream(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No result data: the picture travels through the EXTRA_OUTPUT file.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clipIntent = shadowOf(photo).getNextStartedActivity();
        IMGClipActivity clip = start(IMGClipActivity.class, clipIntent);
        // The crop screen loads the picture asynchronously; confirming before it is shown would
        // crop nothing.
        waitFor(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null);
        click(clip, R.id.tvTopRight);
        // Results go back in start order: crop screen to PhotoActicity, then PhotoActicity to the
        // calling screen.
        shadowOf(photo).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        shadowOf(screen).receiveResult(photoIntent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
    }

    /** Turns the open date picker's wheels (outside zh_CN: month, day, year from this year) and confirms. */
    protected String pickDate(LocalDate date) {
        // Wheel items count from zero: January is 0 and the first day is 0.
        pick(R.id.mWheelView1, date.getMonthValue() - 1);
        pick(R.id.mWheelView2, date.getDayOfMonth() - 1);
        // Year item is the offset from this year, so the date must fall in this year or later.
        pick(R.id.mWheelView3, date.getYear() - LocalDate.now().getYear());
        click(popup(), R.id.tvConfirm);
        return date.toString();
    }

    protected void pick(int wheel, int item) {
        ((WheelView) popup().findViewById(wheel)).setCurrentItem(item);
    }

    /** A record stored as the monitor stores one: its row, FHR file (two samples a second) and audio. */
    protected static FhrMonitorInfo saveRecord(long addTime, int seconds) throws Exception {
        // Moves the shadow clock 1 ms on each call, so two saves never read the same clock time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        FhrMonitorInfo info = new FhrMonitorInfo();
        info.setAddTime(addTime);
        info.setTestTime(seconds);
        info.setFetalMoveTimes(1);
        // One mark at sample 4, which is 2 s at two samples a second, matching its "00:02".
        info.setFetalMoveValue("[{\"x\":4,\"time\":\"00:02\"}]");
        info.setFhrFilePath(FileStore.newFhrFilePath());
        // The list's toString gives "[140, 140, …]". A 60 s record has 120 values, all 140.
        FileStore.write(info.getFhrFilePath(), Collections.nCopies(seconds * 2, 140).toString());
        File voice = new File(FileStore.getDir("record"), "voice_" + addTime + ".wav");
        // A zero-filled file of 44 bytes plus 800 per second; 10 s gives 8044 bytes.
        Files.write(voice.toPath(), new byte[44 + seconds * 800]);
        info.setVoicePath(voice.getPath());
        RecordDb.getInstance().save(info);
        return info;
    }

    protected FhrMonitorInfo upload(FhrMonitorInfo info) throws Exception {
        AtomicReference<FhrMonitorInfo> uploaded = new AtomicReference<>();
        // The callback stores the uploaded record. If it delivers null, waitFor times out.
        new RecordUploadTask(app, uploaded::set).execute(info);
        waitFor(() -> uploaded.get() != null);
        return uploaded.get();
    }
}
