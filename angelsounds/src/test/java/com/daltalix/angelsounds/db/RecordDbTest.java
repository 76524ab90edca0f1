/*
 * Saves a record with its rate file, gives it a server id through updateRecord, finds it by add
 * time and deletes it together with its file.
 */
package com.daltalix.angelsounds.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.DateUtils;
import com.daltalix.angelsounds.util.FileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordDbTest {

    @Test
    public void recordIsFoundByAddTimeAfterUploadGaveItAnIdAndDeletedWithItsFile() {
        ActivityUtil.init(RuntimeEnvironment.getApplication());
        FhrMonitorInfo info = new FhrMonitorInfo();
        // The add time is passed through the date format and back, so it holds only what that
        // format keeps.
        info.setAddTime(DateUtils.parseDateTime(DateUtils.formatMillis(1709287200000L)));
        info.setFhrFilePath(FileStore.newFhrFilePath());
        FileStore.write(info.getFhrFilePath(), "[140,141]");
        RecordDb.getInstance().save(info);

        info.setId(42);
        RecordDb.getInstance().updateRecord(info);
        // Looked up by add time with id 0, the record comes back with id 42.
        FhrMonitorInfo found = RecordDb.getInstance().findRecord(info.getAddTime(), 0);
        assertEquals(42, found.getId());
        // Once it has an id, the record no longer waits for upload.
        assertTrue(RecordDb.getInstance().queryRecords(true).isEmpty());

        RecordDb.getInstance().deleteRecord(found);
        assertNull(RecordDb.getInstance().findRecord(info.getAddTime(), 42));
        // Deleting removes both the row and the rate file.
        assertFalse(new File(info.getFhrFilePath()).exists());
    }
}
