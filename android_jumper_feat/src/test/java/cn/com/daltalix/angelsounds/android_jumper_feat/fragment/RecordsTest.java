package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import static android.os.Looper.getMainLooper;
import static cn.com.daltalix.angelsounds.android_jumper_feat.SignedIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.SignedIn;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.db.DBHelper;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.UploadUtil;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Storage;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "jumper");
    private SignedIn signedIn;
    private ActivityController<FragmentChangeActivity_> controller;

    @Before
    public void start() throws Exception {
        signedIn = new SignedIn(null);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        signedIn.server.stop();
    }

    @Test
    public void localRecordsPlayUploadAndDelete() throws Exception {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        Dao<Recorders, Integer> dao = helper.getDao(Recorders.class);
        Recorders older = new Recorders(file("a.mp3").getPath(), AppUtil.getCurrentTimeString(), 141, "[{\"time\":\"00:03\"}]", 0, 1, 1, file("a.json").getPath(), 0);
        dao.create(older);
        dao.create(new Recorders(file("b.mp3").getPath(), AppUtil.getCurrentTimeString(), 75, "", 1, 0, 0, file("b.json").getPath(), 0));
        ListView list = (ListView) openRecords(RecorderLocalListFragment_.class).getView().findViewById(R.id.listView);

        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(older.path, play.getStringExtra("filePath"));
        assertEquals(older.json, play.getStringExtra("FmJson"));

        controller.get().findViewById(R.id.local_upload).performClick();
        List<Storage.Record> cloud = signedIn.server.storage().tables.records;
        waitFor(() -> !cloud.isEmpty());
        waitFor(() -> queryState(dao, older.id) == 1);
        assertEquals("a", cloud.get(0).title);
        assertEquals(141, cloud.get(0).average_rate);
        assertArrayEquals(Files.readAllBytes(file("a.mp3").toPath()), Files.readAllBytes(signedIn.server.storage().file(cloud.get(0).sound_file).toPath()));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals(Collections.singletonList(older.id), dao.queryForAll().stream().map(r -> r.id).toList());
        helper.close();
    }

    @Test
    public void cloudRecordsComeInPagesDownloadToPlayAndDelete() throws Exception {
        for (int i = 0; i < 12; i++) {
            UploadUtil.upload(file("r" + i + ".mp3"), file("r" + i + ".json"), JumperApi.uploadHeartRate("" + signedIn.user.id,
                    "r" + i, "2024-05-01 10:" + (10 + i) + ":00", 130 + i, i % 2, i), Collections.emptyMap(), null);
        }
        RecorderCloudListFragment_ cloud = openRecords(RecorderCloudListFragment_.class);
        waitFor(() -> cloud.adapter.getCount() == 10);
        cloud.refreshListener.onPullUpToRefresh(cloud.listView);
        waitFor(() -> cloud.adapter.getCount() == 12);

        ListView list = cloud.listView.getRefreshableView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 12, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<Storage.Record> stored = signedIn.server.storage().tables.records;
        waitFor(() -> stored.size() == 11 && cloud.adapter.getCount() == 11);
        assertEquals("r1", stored.get(0).title);

        list.performItemClick(null, 1, 0);
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent play = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("type", 0));
        assertArrayEquals(Files.readAllBytes(file("r11.mp3").toPath()), Files.readAllBytes(new File(play.getStringExtra("filePath")).toPath()));
    }

    /** Opens the records screen from the side menu and returns its list tab of that class, once loaded. */
    private <T extends Fragment> T openRecords(Class<T> tab) throws Exception {
        controller = Robolectric.buildActivity(FragmentChangeActivity_.class).setup();
        ListFragment menu = (ListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        menu.getListView().performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment records = controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return tab.cast(records.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get());
    }

    /** A file in the app's folder with some content of its own. */
    private File file(String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.endsWith(".json") ? "[140,142]".getBytes() : ("sound of " + name).getBytes());
        return file;
    }

    private static int queryState(Dao<Recorders, Integer> dao, int id) {
        try {
            return dao.queryForId(id).state;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
