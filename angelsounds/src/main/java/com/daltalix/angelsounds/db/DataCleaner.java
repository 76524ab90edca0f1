/*
 * Keeps the record folder in step with the database by deleting each file whose path no saved
 * record holds.
 */
package com.daltalix.angelsounds.db;

import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.util.FileStore;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Removes files of the record folder that no saved record names, such as the data of recordings
 * too short to be kept.
 */
public class DataCleaner {

    public static void clean() {
        Set<String> used = new HashSet<>();
        // Null paths of records that lack a file also go into the set; they never match a file.
        for (FhrMonitorInfo info : RecordDb.getInstance().getAllRecords()) {
            used.add(info.getVoicePath());
            used.add(info.getFhrFilePath());
            used.add(info.getTocoFilePath());
        }
        // Only the folder's direct entries are looked at, and the match is by the exact absolute
        // path string.
        File[] files = FileStore.getDir("record").listFiles();
        // listFiles returns null when the folder cannot be read, and then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!used.contains(file.getAbsolutePath())) {
                // The result of delete is not checked; a file that cannot be deleted stays until
                // the next run.
                file.delete();
            }
        }
    }
}
