/*
 * Stores two recordings through the ORMLite DAO of a DBHelper built on Robolectric's application,
 * then reads them back sorted by descending id, so the row inserted later comes first.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.db;

import static org.junit.Assert.assertEquals;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void savedRecordingIsListedNewestFirst() throws Exception {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        Dao<Recorders, Integer> dao = helper.getDao(Recorders.class);
        dao.create(new Recorders("/sdcard/jumper/a.mp3", "1000", 140, "[]", 0, 1, 0, "/sdcard/jumper/json/a.json", R.drawable.child_record));
        // The check below relies on ids growing with each create: b.mp3 gets the larger id, so
        // orderBy("id", false) puts it at index 0.
        dao.create(new Recorders("/sdcard/jumper/b.mp3", "2000", 132, "[]", 0, 0, 2, "/sdcard/jumper/json/b.json", R.drawable.adult_record));

        List<Recorders> list = dao.queryBuilder().orderBy("id", false).query();
        assertEquals(2, list.size());
        assertEquals("/sdcard/jumper/b.mp3", list.get(0).path);
        helper.close();
    }
}
