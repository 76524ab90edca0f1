/*
 * Tests the records screen's local and cloud lists against the ServerTest server, with a user
 * signed in. The local test puts rows straight into the database and checks that they play, upload
 * and delete. The cloud tests upload records through UploadUtil, then page through, delete,
 * download, and recover from a failed page request. stored is the server's own record list, so
 * each server-side upload or delete shows in it at once.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;
import cn.com.daltalix.angelsounds.android_jumper_feat.db.DBHelper;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.FileCache;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JumperApi;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.UploadUtil;
import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Storage;

public class RecordsTest extends ServerTest {
    private Storage.User user;
    private List<Storage.Record> stored;

    @Before
    public void signIn() throws Exception {
        user = user("mother@mail.example", "secret1", null, true);
        // A reference, not a copy, so later size and order checks see server changes.
        stored = server.storage().tables.records;
    }

    @Test
    public void localRecordsPlayUploadAndDelete() throws Exception {
        Dao<Recorders, Integer> dao = new DBHelper(RuntimeEnvironment.getApplication()).getDao(Recorders.class);
        // older is created first and the list shows newest first, so older sits at row 1 and the
        // newer b record at row 0.
        Recorders older = new Recorders(file("a.mp3").getPath(), AppUtil.getCurrentTimeString(), 141, "[{\"time\":\"00:03\"}]", 0, 1, 1, file("a.json").getPath(), 0);
        dao.create(older);
        dao.create(new Recorders(file("b.mp3").getPath(), AppUtil.getCurrentTimeString(), 75, "", 1, 0, 0, file("b.json").getPath(), 0));
        FragmentChangeActivity_ main = openFromMenu(1);
        ListView list = main.findViewById(R.id.listView);

        // Tapping row 1 must start playback with older's path and JSON in the intent.
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(older.path, play.getStringExtra("filePath"));
        assertEquals(older.json, play.getStringExtra("FmJson"));

        // The wait ends when older's state column turns 1. The server must then hold title "a",
        // average 141, and exactly the bytes of a.mp3.
        main.findViewById(R.id.local_upload).performClick();
        waitFor(() -> state(dao, older.id) == 1);
        assertEquals("a 141", stored.get(0).title + " " + stored.get(0).average_rate);
        assertArrayEquals(Files.readAllBytes(file("a.mp3").toPath()), Files.readAllBytes(server.storage().file(stored.get(0).sound_file).toPath()));

        // A long press on row 0 followed by confirming deletes the newer record, leaving older as
        // the only row in the list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals(1, dao.queryForAll().size());
        assertEquals(older.id, dao.queryForAll().get(0).id);
    }

    @Test
    public void cloudRecordsComeInPagesDownloadToPlayAndDelete() throws Exception {
        // Twelve uploads, r0 to r11, at minutes 10 to 21, so r11 is the newest. r11 uploads 1 as
        // its i % 2 argument.
        for (int i = 0; i < 12; i++) {
            UploadUtil.upload(file("r" + i + ".mp3"), file("r" + i + ".json"), JumperApi.uploadHeartRate("" + user.id,
                    "r" + i, "2024-05-01 10:" + (10 + i) + ":00", 130 + i, i % 2, i), Collections.emptyMap(), null);
        }
        FragmentChangeActivity_ main = openFromMenu(1);
        RecorderCloudListFragment_ cloud = tab(main, RecorderCloudListFragment_.class);
        // The first page holds 10 records, and pulling up loads the remaining 2.
        waitFor(() -> cloud.adapter.getCount() == 10);
        cloud.refreshListener.onPullUpToRefresh(cloud.listView);
        waitFor(() -> cloud.adapter.getCount() == 12);

        ListView list = cloud.listView.getRefreshableView();
        // Positions start at 1 in this view, as position 1 plays r11, so position 12 is the oldest
        // record, r0. After the delete, the server's first record is r1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 12, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored.size() == 11 && cloud.adapter.getCount() == 11);
        assertEquals("r1", stored.get(0).title);

        // Position 1 is r11: the intent must carry type 1 and a downloaded file identical to
        // r11.mp3.
        list.performItemClick(null, 1, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("type", 0));
        assertArrayEquals(Files.readAllBytes(file("r11.mp3").toPath()), Files.readAllBytes(new File(play.getStringExtra("filePath")).toPath()));
    }

    @Test
    public void cloudPageThatFailedIsAskedAgainAndAHalfCachedRecordIsDownloaded() throws Exception {
        // Eleven records, so the second page holds one, r0.
        for (int i = 0; i < 11; i++) {
            UploadUtil.upload(file("r" + i + ".mp3"), file("r" + i + ".json"), JumperApi.uploadHeartRate("" + user.id,
                    "r" + i, "2024-05-01 10:" + (10 + i) + ":00", 130, 1, 0), Collections.emptyMap(), null);
        }
        FragmentChangeActivity_ main = openFromMenu(1);
        RecorderCloudListFragment_ cloud = tab(main, RecorderCloudListFragment_.class);
        waitFor(() -> cloud.adapter.getCount() == 10);
        // Points the server preference at a local port where nothing is expected to listen, so the
        // next page request fails.
        PreferenceUtil.putString("server", "http://127.0.0.1:1");
        cloud.refreshListener.onPullUpToRefresh(cloud.listView);
        waitFor(() -> text(R.string.network_error_string).equals(toast()));
        // With the server restored, pulling again must ask for the failed page and bring in the
        // 11th record.
        PreferenceUtil.putString("server", server.url());
        cloud.refreshListener.onPullUpToRefresh(cloud.listView);
        waitFor(() -> cloud.adapter.getCount() == 11);

        // The sound of the newest record is in the cache, its heart rates are not.
        String sound = cloud.adapter.getItem(0).raw_files;
        // The cache file is named after the last path segment of raw_files.
        File cached = new File(FileCache.getCachePath(sound.substring(sound.lastIndexOf("/") + 1)));
        cached.getParentFile().mkdirs();
        // Writes a short file where the cached sound goes. Playing must still fetch the JSON and
        // the whole sound, as the byte comparisons below check.
        Files.write(cached.toPath(), "part".getBytes());
        // Position 1 is adapter item 0, the newest record r10.
        cloud.listView.getRefreshableView().performItemClick(null, 1, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(Files.readAllBytes(file("r10.json").toPath()), Files.readAllBytes(new File(play.getStringExtra("jsonPath")).toPath()));
        assertArrayEquals(Files.readAllBytes(file("r10.mp3").toPath()), Files.readAllBytes(new File(play.getStringExtra("filePath")).toPath()));
    }

    @Test
    public void leavingTheRecordsBeforeTheCloudAnswersKeepsTheAppRunning() throws Exception {
        FragmentChangeActivity_ main = Robolectric.buildActivity(FragmentChangeActivity_.class).setup().get();
        ListView menu = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        // Opens the records from menu row 1, lets the main looper start its work, then leaves at
        // once for row 4. The run must reach the record_push_nodata toast without crashing on the
        // late cloud reply.
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        menu.performItemClick(null, 4, 4);
        waitFor(() -> text(R.string.record_push_nodata).equals(toast()));
    }

    /**
     * Wraps the checked SQLException so the lookup can run inside a waitFor lambda.
     */
    private static int state(Dao<Recorders, Integer> dao, int id) {
        try {
            return dao.queryForId(id).state;
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file in the app's folder with some content of its own. */
    private static File file(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "jumper/" + name);
        file.getParentFile().mkdirs();
        // JSON files get two heart rates and other files a text naming the file, so every file's
        // bytes differ and byte comparisons show which file arrived.
        return Files.write(file.toPath(), (name.endsWith(".json") ? "[140,142]" : "sound of " + name).getBytes()).toFile();
    }
}
